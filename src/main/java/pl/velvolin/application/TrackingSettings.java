package pl.velvolin.application;

import pl.velvolin.tracker.TrackerFlags;

/**
 * Whether tracking is enabled in this app.
 */
public class TrackingSettings {
    public boolean isEnabled() {
        return TrackerFlags.enabled;
    }
}
