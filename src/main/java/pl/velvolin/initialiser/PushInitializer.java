package pl.velvolin.initialiser;

import android.app.Application;

/**
 * Push start-up; push registration runs in GcmRegisterIntentService.
 */
public class PushInitializer implements Initializer {

    @Override
    public void init(Application application) {
    }
}
