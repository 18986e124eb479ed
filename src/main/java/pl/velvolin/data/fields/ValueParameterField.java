package pl.velvolin.data.fields;

import java.util.HashMap;

/**
 * A parameter whose value is chosen from a list: each value's key and text.
 */
public class ValueParameterField extends ParameterField {
    public Values values;

    public static class Values {
        public HashMap<String, String> vals;
    }
}
