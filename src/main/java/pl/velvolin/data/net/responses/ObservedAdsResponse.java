package pl.velvolin.data.net.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The user's observed ads and the counts of observed ads and searches.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ObservedAdsResponse {
    @com.fasterxml.jackson.annotation.JsonProperty("observed")
    public java.util.List<String> observedAdsIds;

    @com.fasterxml.jackson.annotation.JsonProperty("counts")
    public ObservedAdsCounts countsData;
}
