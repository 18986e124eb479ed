/*
 * Holds a parameter's name, label, value, read-only flag and validators on top of the posting
 * ParameterField it extends.
 */
package pl.velvolin.data.fields;

import java.util.Map;

/**
 * A search or posting parameter with its value.
 */
public class ParameterField extends com.syletia.posting.ParameterField {
    public String name;
    public String label;
    public String value;
    public boolean isReadOnly;
    public Map<String, Object> validators;

    public ParameterField() {
    }

    public ParameterField(String name, String label, String value) {
        this.name = name;
        this.label = label;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getDisplayValue() {
        // Falls back to the raw value when the inherited displayValue is null.
        return displayValue != null ? displayValue : value;
    }
}
