package pl.velvolin.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The number of ads that a search finds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdsTotal {
}
