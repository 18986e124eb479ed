/*
 * Holds the map under "details" in an API error body; other fields are ignored.
 */
package pl.velvolin.services;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * Error body of the REST API.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorDetails {
    @JsonProperty("details")
    private Map<String, String> details;

    public Map<String, String> getDetails() {
        // Null when the body has no "details".
        return details;
    }
}
