package j.d.a;

import android.app.Application;

/**
 * Push channel of the app.
 */
public class b {
    private final Application application;

    public b(Application application) {
        this.application = application;
    }
}
