package j.d.a;

import android.app.Application;

/**
 * Push channel of the app.
 */
public class PushChannel {
    private final Application application;

    public PushChannel(Application application) {
        this.application = application;
    }
}
