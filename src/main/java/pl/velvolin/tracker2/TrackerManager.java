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
}
