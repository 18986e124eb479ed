package pl.velvolin.initialiser;

import android.app.Application;

/**
 * Audience measurement start-up; not used in this app.
 */
public class GemiusInitializer implements Initializer {

    @Override
    public void init(Application application) {
    }
}
