/*
 * Starts the tracker at app start-up, and only while the static switch TrackerInitializer.enabled
 * is on. The constructor stores the channel, factory, user-name manager and developer-mode flag it
 * is given, and init reads none of them.
 */
package pl.velvolin.initialiser;

import android.app.Application;

import pl.velvolin.helpers.managers.UserNameManager;
import pl.velvolin.tracker.TrackerInitializer;

/**
 * Tracking start-up: starts the tracker when tracking is on; OlxceeApplication switches it off.
 */
public class TrackingInitializer implements Initializer {
    private final j.d.a.PushChannel channel;
    private final j.d.a.i.PlushFactory plushFactory;
    private final UserNameManager userNameManager;
    private final boolean developerMode;

    public TrackingInitializer(j.d.a.PushChannel channel, j.d.a.i.PlushFactory plushFactory, UserNameManager userNameManager, boolean developerMode) {
        this.channel = channel;
        this.plushFactory = plushFactory;
        this.userNameManager = userNameManager;
        this.developerMode = developerMode;
    }

    @Override
    public void init(Application application) {
        // The switch is read when init runs, so turning it off at any point before then keeps the
        // tracker from starting.
        if (TrackerInitializer.enabled) {
            TrackerInitializer.init(application);
        }
    }
}
