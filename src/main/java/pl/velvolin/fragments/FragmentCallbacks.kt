package pl.velvolin.fragments

/**
 * What controllers ask of the fragment they work for.
 */
interface FragmentCallbacks : LoaderManagerProvider {
    fun onRefreshRequested()
}
