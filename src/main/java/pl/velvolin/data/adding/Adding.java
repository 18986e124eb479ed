package pl.velvolin.data.adding;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The posting form of a category.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Adding {
}
