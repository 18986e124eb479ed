package com.syletia.posting;

import java.io.Serializable;

/**
 * A posting parameter with the text that shows its value.
 */
public class ParameterField implements Serializable {
    public String displayValue;
}
