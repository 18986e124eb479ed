package pl.velvolin.initialiser;

import android.app.Application;

import pl.velvolin.services.StartupService;

/**
 * Start-up data initializer: starts StartupService, which fetches and stores them.
 */
public class StartupInitializer implements Initializer {

    @Override
    public void init(Application application) {
        StartupService.start(application);
    }
}
