package pl.velvolin.data.listing;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A page of search results, with what to show when nothing is found.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdListWithNoResult {
}
