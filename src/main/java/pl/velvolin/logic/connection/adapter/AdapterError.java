package pl.velvolin.logic.connection.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A REST API call that failed, with the server's error body when there is one.
 */
public class AdapterError extends RuntimeException {
    private final String errorBody;

    public AdapterError(String message, Throwable cause, String errorBody) {
        super(message, cause);
        this.errorBody = errorBody;
    }

    /**
     * Reads the error body as the given type; null when there is no body or it does not fit.
     */
    public <T> T getErrorDetails(Class<T> type) {
        if (errorBody == null) {
            return null;
        }
        try {
            return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).readValue(errorBody, type);
        } catch (Exception e) {
            return null;
        }
    }
}
