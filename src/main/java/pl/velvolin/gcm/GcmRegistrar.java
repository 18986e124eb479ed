package pl.velvolin.gcm;

import android.content.Context;

import pl.velvolin.data.net.responses.BaseResponse;
import pl.velvolin.logic.ApiService;
import pl.velvolin.logic.AppFlags;

/**
 * Binds the push token to the device on the server.
 */
public class GcmRegistrar {
    public static void sendRegistrationToServer(Context context, String token) {
        BaseResponse response = ApiService.bindGcmToken(token);
        if (response.isSucceeded()) {
            AppFlags.setSentGcmToken(token);
        }
    }
}
