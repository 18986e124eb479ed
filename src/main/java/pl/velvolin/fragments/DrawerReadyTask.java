package pl.velvolin.fragments;

/**
 * Syncs the toggle's icon with the drawer once the drawer is laid out.
 */
class DrawerReadyTask implements Runnable {
    private final NavigationDrawerFragmentRecycler fragment;

    DrawerReadyTask(NavigationDrawerFragmentRecycler fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.drawerToggle.syncState();
    }
}
