/*
 * Settings object that Jackson fills from a configuration JSON and that can be Java-serialized;
 * unknown keys are skipped.
 */
package pl.velvolin.data.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Config implements Serializable {

    /**
     * Boxed Boolean and Double fields stay null when their key is missing, so callers can tell an
     * absent setting from false or zero.
     */
    @JsonProperty("observed_searches_enabled")
    public Boolean showObservedSearches;

    @JsonProperty("anonymous_chat_enabled")
    public Boolean anonymousUsers;

    @JsonProperty("phone_login")
    public Boolean phoneUsers;

    @JsonProperty("login_options")
    public ArrayList<String> loginOptions;

    /**
     * Nested map: an outer name maps to a map of string keys to numeric values.
     */
    @JsonProperty("tests")
    public HashMap<String, HashMap<String, Double>> tests;

    @JsonProperty("location_tool_version")
    public Double locationToolVersion;

    @JsonProperty("adding")
    public Postad adding;
}
