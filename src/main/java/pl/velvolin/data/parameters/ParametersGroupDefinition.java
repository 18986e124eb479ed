/*
 * Jackson-mapped group definition pairing a numeric id with a name, ignoring any other JSON
 * properties.
 */
package pl.velvolin.data.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ParametersGroupDefinition implements Serializable
{
    private static final long serialVersionUID = -4881288174613799107L;
    @JsonProperty("id")
    public int id;
    @JsonProperty("name")
    public String name;
}
