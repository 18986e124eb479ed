package pl.velvolin.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Whether a search is observed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchStatus {
}
