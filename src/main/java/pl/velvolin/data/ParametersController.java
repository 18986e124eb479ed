/*
 * Holds two maps of definitions that any thread may set or read. Both fields are volatile, so a
 * map set on one thread is seen by readers on others, and getCurrencyMap turns the "currencies"
 * entry of parameters into a map of strings.
 */
package pl.velvolin.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the parameter definitions and the API parameter definitions.
 */
public class ParametersController {
    private volatile Map<String, Object> parameters;
    private volatile Map<String, Object> apiParameters;

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    /**
     * Checks only apiParameters; parameters may still be null when this returns true.
     */
    public boolean hasParameters() {
        return apiParameters != null;
    }

    public void setApiParameters(Map<String, Object> apiParameters) {
        this.apiParameters = apiParameters;
    }

    /**
     * Currency codes to their labels, from the "currencies" definition.
     */
    public Map<String, String> getCurrencyMap() {
        // A new map on each call, empty when parameters is null or "currencies" is not a Map. Keys
        // and values pass through String.valueOf, so a key of 1 with value "zł" becomes "1" to
        // "zł", and a null value becomes the text "null".
        Map<String, String> currencies = new HashMap<>();
        if (parameters != null && parameters.get("currencies") instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) parameters.get("currencies")).entrySet()) {
                currencies.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return currencies;
    }
}
