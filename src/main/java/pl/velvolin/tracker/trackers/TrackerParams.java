package pl.velvolin.tracker.trackers;

import java.util.HashMap;

/**
 * Parameters sent with a tracked page.
 */
public class TrackerParams extends HashMap<String, String> {
    public void addCategory(int level, String name) {
        put("cat_l" + level, name);
    }
}
