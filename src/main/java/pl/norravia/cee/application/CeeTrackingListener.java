/*
 * A TrackingListener that stores the context passed to its constructor and adds no behaviour of
 * its own.
 */
package pl.norravia.cee.application;

import android.content.Context;

import pl.velvolin.tracker.TrackingListener;

/**
 * Tracking listener of the CEE app.
 */
public class CeeTrackingListener implements TrackingListener {
    private final Context context;

    public CeeTrackingListener(Context context) {
        this.context = context;
    }
}
