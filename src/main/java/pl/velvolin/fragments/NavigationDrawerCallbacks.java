package pl.velvolin.fragments;

import pl.velvolin.activities.menu.NaviMenuOption;

/**
 * What the activity holding the navigation drawer is told of.
 */
public interface NavigationDrawerCallbacks {
    void onItemSelected(NaviMenuOption option);

    void onItemReselected(NaviMenuOption option);

    boolean canNavigateTo(NaviMenuOption option, NaviMenuOption current);
}
