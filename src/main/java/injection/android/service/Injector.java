package injection.android.service;

import android.app.Service;

/**
 * Service injection; the services here take what they need from Koin and ApiConnections.
 */
public class Injector {
    public static void inject(Service service) {
    }
}
