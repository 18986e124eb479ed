package pl.velvolin.data.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Posting settings of the server configuration.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Postad implements Serializable {
}
