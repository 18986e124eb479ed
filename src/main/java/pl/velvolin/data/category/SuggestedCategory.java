package pl.velvolin.data.category;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A category suggested for the title of a new ad.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SuggestedCategory {
}
