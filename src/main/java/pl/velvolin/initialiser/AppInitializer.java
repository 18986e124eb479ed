/*
 * Initializer whose init returns at once and leaves the application unchanged.
 */
package pl.velvolin.initialiser;

import android.app.Application;

/**
 * General app start-up.
 */
public class AppInitializer implements Initializer {

    @Override
    public void init(Application application) {
    }
}
