/*
 * Binds a reduced startup payload from JSON: configuration, a message, a badge count, data
 * versions and the user id, with unknown keys ignored.
 */
package pl.velvolin.data.net.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import pl.velvolin.data.apimessage.ApiMessage;
import pl.velvolin.data.config.Config;

/**
 * Minified startup response
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LightStartupResponse {

    @JsonProperty("configuration")
    public Config config;

    @JsonProperty("message")
    public ApiMessage message;

    /**
     * Stays 0 when the JSON omits "badge", but an explicit null in the JSON replaces it with null.
     */
    @JsonProperty("badge")
    public Integer badge = 0;

    @JsonProperty("version")
    public Version version;

    @JsonProperty("user_id")
    public String numericUserId;

    /**
     * The version numbers are boxed Integers, so each stays null when the server leaves it out.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Version {
        @JsonProperty("parameters")
        public Integer parameters;

        @JsonProperty("locations")
        public Integer locations;

        @JsonProperty("categoryTree")
        public Integer categoryTree;
    }
}
