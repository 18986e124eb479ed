/*
 * Runs the parameter load and catches any Exception, logging it under this class's tag, so callers
 * never see such a failure.
 */
package pl.velvolin.helpers.managers;

import android.content.Context;

import pl.velvolin.logic.ParametersLoader;

/**
 * Loads the parameter definitions.
 */
public class ParametersManager {
    public static void loadParameters(Context context) {
        try {
            ParametersLoader.loadParameters(context);
        } catch (Exception e) {
            pl.velvolin.helpers.AppLog.error("ParametersManager", e.getMessage(), e);
        }
    }
}
