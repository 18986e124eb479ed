/*
 * Extends the action bar drawer toggle to act on the host fragment. Opening the drawer records, in
 * the default shared preferences, that the drawer was learned, then hides the keyboard, refreshes
 * the counters and rebuilds the options menu. Closing only rebuilds the menu.
 */
package pl.velvolin.fragments;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The drawer's toggle: once the user has opened the drawer it is learned, and on each opening the
 * keyboard hides and the counters refresh.
 */
class DrawerToggle extends ActionBarDrawerToggle {
    private final NavigationDrawerFragmentRecycler fragment;

    DrawerToggle(NavigationDrawerFragmentRecycler fragment, Activity activity, DrawerLayout drawerLayout, int openRes, int closeRes) {
        super(activity, drawerLayout, openRes, closeRes);
        this.fragment = fragment;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // The callback can arrive after the fragment has left its activity. getActivity() would
        // then be null, so nothing is done.
        if (!fragment.isAdded()) {
            return;
        }
        // The in-memory flag keeps the preference from being written again on every opening.
        if (!fragment.drawerLearned) {
            fragment.drawerLearned = true;
            PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit()
                    .putBoolean("navigation_drawer_learned", true).apply();
        }
        fragment.hideKeyboard();
        fragment.refreshCounters();
        fragment.getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (fragment.isAdded()) {
            fragment.getActivity().invalidateOptionsMenu();
        }
    }
}
