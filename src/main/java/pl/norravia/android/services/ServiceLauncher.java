package pl.norravia.android.services;

import android.content.Context;
import android.content.Intent;

/**
 * Starts a service of the app.
 */
public class ServiceLauncher {
    public static void start(Context context, Class<?> serviceClass) {
        context.startService(new Intent(context, serviceClass));
    }
}
