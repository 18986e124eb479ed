package com.syletia.olx.posting.domain.i2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A posting parameter of the parameter definitions.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Parameter implements Serializable {
}
