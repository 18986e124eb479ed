package pl.velvolin.initialiser;

import android.app.Application;

/**
 * Deep link router start-up; not used in this app.
 */
public class RouterInitializer implements Initializer {

    @Override
    public void init(Application application) {
    }
}
