/*
 * Range is read by RangesDeserializer rather than by Jackson's field binding, so its fields carry
 * no JSON key names and the JSON layout of a range is set by that deserializer.
 */
package pl.velvolin.data.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import pl.velvolin.data.deserializers.RangesDeserializer;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = RangesDeserializer.class)
public class Range implements Serializable
{
    private static final long serialVersionUID = -7779528123217218781L;
	public HashMap<String , ArrayList<String>> values;
	public HashSet<String> keys;
	public HashSet<String> categories;

	/**
	 * Keeps the given collections by reference without copying; null arguments leave the matching
	 * fields null.
	 */
	public Range(HashMap<String , ArrayList<String>> values , HashSet<String> keys , HashSet<String> categories)
	{
		this.values = values;
		this.keys = keys;
		this.categories = categories;
	}
	
	/**
	 * Leaves all three fields null.
	 */
	public Range()
	{}
}
