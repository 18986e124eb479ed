package pl.velvolin.initialiser;

import android.app.Application;

/**
 * Start-up data initializer; the data come from StartupService.
 */
public class StartupInitializer implements Initializer {

    @Override
    public void init(Application application) {
    }
}
