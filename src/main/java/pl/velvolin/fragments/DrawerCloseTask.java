package pl.velvolin.fragments;

/**
 * Closes the drawer after an option was chosen.
 */
class DrawerCloseTask implements Runnable {
    private final NavigationDrawerFragmentRecycler fragment;

    DrawerCloseTask(NavigationDrawerFragmentRecycler fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.closeDrawer();
    }
}
