package pl.velvolin.data.listing;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A list of ads.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdList {
}
