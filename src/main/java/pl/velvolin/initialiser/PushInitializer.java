/*
 * init only sends an explicit start intent to GcmRegisterIntentService, and the registration
 * itself takes place in that service after init returns.
 */
package pl.velvolin.initialiser;

import android.app.Application;
import android.content.Intent;

import pl.velvolin.gcm.GcmRegisterIntentService;

/**
 * Push start-up: registers for push through GcmRegisterIntentService.
 */
public class PushInitializer implements Initializer {

    @Override
    public void init(Application application) {
        application.startService(new Intent(application, GcmRegisterIntentService.class));
    }
}
