package pl.velvolin.tracker2;

import android.content.Context;

import com.norravia.common.util.Tracker;

/**
 * The app's tracker.
 */
public class TrackerManager implements Tracker {
    private final Context context;

    public TrackerManager(Context context) {
        this.context = context;
    }

    /** With no analytics service here, each event goes to the log. */
    @Override
    public void track(String event) {
        android.util.Log.i("Tracker", event);
    }
}
