package pl.velvolin.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Suggestions for a search text being typed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuerySuggestions {
}
