/*
 * Registers the device with GCM using the configured sender id and stores the returned token in
 * AppFlags. The token is sent to the server through GcmRegistrar only when
 * ApiService.shouldSendToken allows it. Any failure in these steps is logged and not rethrown.
 */
package pl.velvolin.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import pl.velvolin.application.TablicaApplication;
import pl.velvolin.helpers.Logger;
import pl.velvolin.logic.ApiService;
import pl.velvolin.logic.AppFlags;

public class GcmRegisterIntentService extends IntentService {

    public GcmRegisterIntentService() {
        super("GcmRegisterIntentService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            final String tkn = gcm.register(
                    TablicaApplication.getInstance()
                            .getConfig()
                            .getGcmSenderId());

            AppFlags.setGcmToken(tkn);

            // The token is read back from AppFlags rather than taken from the local variable.
            if (ApiService.shouldSendToken(AppFlags.getGcmToken())) {
                GcmRegistrar.sendRegistrationToServer(this, AppFlags.getGcmToken());
            }
        } catch (Exception e) {
            Logger.log("ERROR", "GCM ERROR", e.getMessage());
        }
    }
}
