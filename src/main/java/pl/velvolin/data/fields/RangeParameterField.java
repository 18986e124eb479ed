package pl.velvolin.data.fields;

import java.util.HashMap;

/**
 * A parameter whose value has several parts (price, salary, from–to), keyed by part.
 */
public class RangeParameterField extends ParameterField {
    public String type;
    public HashMap<String, String> hashMapValue = new HashMap<>();
}
