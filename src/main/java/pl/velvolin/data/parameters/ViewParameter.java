/*
 * Jackson-mapped entry of the viewParameters list in Parameters, pairing a set of category keys
 * with a parameter definition.
 */
package pl.velvolin.data.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.syletia.olx.posting.domain.i2.KeySetDeserializer;
import com.syletia.olx.posting.models.BaseParameterDefinition;

import java.io.Serializable;
import java.util.HashSet;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ViewParameter implements Serializable
{
    private static final long serialVersionUID = -9202632834098619346L;
    /**
     * No initializer, so a JSON object without "c" leaves categories null.
     */
    @JsonProperty(value = "c")
	@JsonDeserialize(using = KeySetDeserializer.class)
	public HashSet<String> categories;
	/**
	 * Bound with Jackson's default handling for BaseParameterDefinition, not a custom
	 * deserializer.
	 */
	@JsonProperty(value = "p")
	public BaseParameterDefinition parameter;
}
