package pl.velvolin.activities.menu;

import android.app.Activity;

/**
 * Makes the drawer's menu manager for an activity.
 */
public class NaviMenuFactory {
    public NaviMenuManager createMenuManager(Activity activity) {
        return new NaviMenuManager();
    }
}
