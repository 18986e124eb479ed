package pl.velvolin.initialiser;

import android.app.Application;

import pl.velvolin.helpers.managers.UserNameManager;

/**
 * Tracking start-up; tracking is switched off in this app.
 */
public class TrackingInitializer implements Initializer {
    private final j.d.a.b channel;
    private final j.d.a.i.c plushFactory;
    private final UserNameManager userNameManager;
    private final boolean developerMode;

    public TrackingInitializer(j.d.a.b channel, j.d.a.i.c plushFactory, UserNameManager userNameManager, boolean developerMode) {
        this.channel = channel;
        this.plushFactory = plushFactory;
        this.userNameManager = userNameManager;
        this.developerMode = developerMode;
    }

    @Override
    public void init(Application application) {
    }
}
