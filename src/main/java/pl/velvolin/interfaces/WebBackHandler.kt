package pl.velvolin.interfaces

/**
 * Host of a web view that takes the back press inside the page.
 */
interface WebBackHandler {
    fun onSetWebViewBackAvailable(isAvailable: Boolean)

    fun onBack()
}
