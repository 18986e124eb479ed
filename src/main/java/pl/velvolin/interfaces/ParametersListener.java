package pl.velvolin.interfaces;

/**
 * Told when the parameter definitions are ready or failed to load.
 */
public interface ParametersListener {
    void onParametersReady();

    void onParametersError(String message);
}
