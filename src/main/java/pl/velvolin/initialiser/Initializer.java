package pl.velvolin.initialiser;

import android.app.Application;

/**
 * A step of the application start-up.
 */
public interface Initializer {
    void init(Application application);
}
