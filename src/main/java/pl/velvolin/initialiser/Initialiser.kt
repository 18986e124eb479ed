package pl.velvolin.initialiser

/**
 * Whether the app's start-up initializers have run.
 */
object Initialiser {
    @Volatile
    private var initialised = false

    @JvmStatic
    fun isInitialised(): Boolean = initialised

    @JvmStatic
    fun markInitialised() {
        initialised = true
    }
}
