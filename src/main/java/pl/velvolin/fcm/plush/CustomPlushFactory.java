/*
 * Implements the push factory interface. Its constructor stores the context, tracker manager and
 * event logger in private final fields, so each instance keeps the objects it was built with.
 */
package pl.velvolin.fcm.plush;

import android.content.Context;

import pl.velvolin.tracker2.TrackerManager;

/**
 * Push message factory of the app.
 */
public class CustomPlushFactory implements j.d.a.i.PlushFactory {
    private final Context context;
    private final TrackerManager trackerManager;
    private final n.b.b.EventLogger eventLogger;

    public CustomPlushFactory(Context context, TrackerManager trackerManager, n.b.b.EventLogger eventLogger) {
        this.context = context;
        this.trackerManager = trackerManager;
        this.eventLogger = eventLogger;
    }
}
