/*
 * Holds keys, a value payload and categories under the same JSON keys and deserializers as Value,
 * without its parent and icon fields; unlike the other classes here it is not Serializable.
 */
package pl.velvolin.data.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.syletia.olx.posting.domain.i2.KeySetDeserializer;

import java.util.HashSet;

import pl.velvolin.data.deserializers.ValuesDeserializer;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ViewValue
{
    @JsonProperty(value = "k")
    @JsonDeserialize(using = KeySetDeserializer.class)
	public HashSet<String> keys;
    /**
     * All three fields start null and stay null when their JSON key is absent.
     */
    @JsonProperty(value = "v")
    @JsonDeserialize(using = ValuesDeserializer.class)
	public ValueValues values;
    @JsonProperty(value = "c")
    @JsonDeserialize(using = KeySetDeserializer.class)
	public HashSet<String> categories;
}
