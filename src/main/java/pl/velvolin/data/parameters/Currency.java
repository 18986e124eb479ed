/*
 * Jackson-mapped currency entry in the parameters document, holding a symbol, a code, a default
 * flag and a set of category keys; JSON properties without a matching field are skipped instead of
 * failing the read.
 */
package pl.velvolin.data.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.syletia.olx.posting.domain.i2.KeySetDeserializer;

import java.io.Serializable;
import java.util.HashSet;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class Currency implements Serializable
{
	private static final long serialVersionUID = -5368934083033567875L;
	@JsonProperty(value = "symbol")
	public String symbol;
	/**
	 * Bound to the JSON key "default", a Java keyword that cannot be a field name, so the field is
	 * called isDefault.
	 */
	@JsonProperty(value = "default")
	public boolean isDefault;
	@JsonProperty(value = "code")
	public String code;
	/**
	 * Starts as an empty set, so a JSON object without "c" leaves categories non-null.
	 */
	@JsonProperty(value = "c")
	@JsonDeserialize(using = KeySetDeserializer.class)
	public HashSet<String> categories = new HashSet<>();

	public Currency()
	{
	}

	public Currency(String symbol, String code)
	{
		this.symbol = symbol;
		this.code = code;
	}
}
