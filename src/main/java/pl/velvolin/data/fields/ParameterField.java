package pl.velvolin.data.fields;

import java.io.Serializable;

/**
 * A search or posting parameter with its value.
 */
public class ParameterField implements Serializable {
    public String value;
}
