/*
 * Root object of the JSON parameters document: Jackson fills a version number and one list per
 * top-level key, covering currencies, values, ranges, parameters, view values, view parameters and
 * group definitions.
 */
package pl.velvolin.data.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.syletia.olx.posting.domain.i2.Parameter;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class Parameters implements Serializable
{
    private static final long serialVersionUID = 3372456365738696630L;
    @JsonProperty(value = "version")
    public int version;
    /**
     * Each list starts empty, so a key absent from the JSON yields an empty list rather than null.
     */
    @JsonProperty(value = "currencies")
	public ArrayList<Currency> currencies = new ArrayList<>();
    @JsonProperty(value = "values")
	public ArrayList<Value> values = new ArrayList<>();
    @JsonProperty(value = "ranges")
	public ArrayList<Range> ranges = new ArrayList<>();
    @JsonProperty(value = "parameters")
	public ArrayList<Parameter> parameters = new ArrayList<>();
    /**
     * viewValues holds Value, not ViewValue, so its entries also accept the "pc", "p" and "i"
     * keys.
     */
    @JsonProperty(value = "viewValues")
	public ArrayList<Value> viewValues = new ArrayList<>();
    @JsonProperty(value = "viewParameters")
	public ArrayList<ViewParameter> viewParameters = new ArrayList<>();
    /**
     * The JSON key "groupsDefinition" differs from the field name; the annotation alone ties them
     * together.
     */
    @JsonProperty("groupsDefinition")
    public ArrayList<ParametersGroupDefinition> groupDefinitions = new ArrayList<>();
}
