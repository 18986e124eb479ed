package pl.velvolin.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A city suggested for a location or a typed name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LocationAutocompleteData {
    @JsonProperty("city_id")
    public String cityId;

    @JsonProperty("name")
    public String name;
}
