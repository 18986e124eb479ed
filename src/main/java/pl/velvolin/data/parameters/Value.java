/*
 * Jackson-mapped value entry whose single- and two-letter JSON keys carry a value payload, key and
 * category sets, a list of parent values and two string-to-list maps for parents and icons.
 */
package pl.velvolin.data.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.syletia.olx.posting.domain.i2.KeySetDeserializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import pl.velvolin.data.deserializers.ValuesDeserializer;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Value implements Serializable
{
    private static final long serialVersionUID = 7512160853250304278L;
    /**
     * "v" goes through ValuesDeserializer; "k" and "c" go through KeySetDeserializer.
     */
    @JsonProperty(value = "v")
    @JsonDeserialize(using = ValuesDeserializer.class)
    public ValueValues values;
    /**
     * Unlike Currency.categories, these sets have no initializer, so a JSON object without "k" or
     * "c" leaves them null.
     */
    @JsonProperty(value = "k")
    @JsonDeserialize(using = KeySetDeserializer.class)
	public HashSet<String> keys;
    @JsonProperty(value = "c")
    @JsonDeserialize(using = KeySetDeserializer.class)
	public HashSet<String> categories;
    @JsonProperty(value = "pc")
	public ArrayList<String> parentValues;
    /**
     * Each key under "p" maps to a list of strings kept in JSON order, since ArrayList preserves
     * insertion order.
     */
    @JsonProperty(value = "p")
	public HashMap<String, ArrayList<String>>  forParents;
    /**
     * Same map shape as forParents, read from the key "i"; null when the key is absent.
     */
    @JsonProperty(value = "i")
	public HashMap<String, ArrayList<String>> icons;
}
