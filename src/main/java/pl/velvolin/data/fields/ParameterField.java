package pl.velvolin.data.fields;

/**
 * A search or posting parameter with its value.
 */
public class ParameterField extends com.syletia.posting.ParameterField {
    public String value;
}
