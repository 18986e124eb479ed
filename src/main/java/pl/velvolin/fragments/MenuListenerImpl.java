/*
 * Adapts the menu adapter's listener to the drawer fragment, passing each tapped option straight
 * to its onMenuOptionClicked.
 */
package pl.velvolin.fragments;

import pl.velvolin.activities.menu.NaviMenuOption;
import pl.velvolin.adapters.recycler.NaviMenuAdapter;

/**
 * Hands a tapped menu option to the drawer.
 */
class MenuListenerImpl implements NaviMenuAdapter.NaviMenuListener {
    private final NavigationDrawerFragmentRecycler fragment;

    MenuListenerImpl(NavigationDrawerFragmentRecycler fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOptionClicked(NaviMenuOption option) {
        fragment.onMenuOptionClicked(option);
    }
}
