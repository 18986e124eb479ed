package com.syletia.olx.posting.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The definition of a parameter that a view shows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseParameterDefinition implements Serializable {
}
