package pl.velvolin.fragments;

/**
 * Closes the drawer opened on the first launch.
 */
class DrawerAutoCloseTask implements Runnable {
    private final NavigationDrawerFragmentRecycler fragment;

    DrawerAutoCloseTask(NavigationDrawerFragmentRecycler fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.closeDrawer();
    }
}
