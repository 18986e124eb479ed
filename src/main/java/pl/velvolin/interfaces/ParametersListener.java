package pl.velvolin.interfaces;

import java.util.HashMap;

import pl.velvolin.data.fields.ParameterField;

/**
 * Told when the parameter definitions are ready or failed to load, and takes the parameters a
 * filter form hands back. A filter screen hears no definition broadcasts.
 */
public interface ParametersListener {
    default void onParametersReady() {
    }

    default void onParametersError(String message) {
    }

    void finishWithParams(HashMap<String, ParameterField> params);
}
