package pl.norravia.adview.listener

/**
 * Told when an ad family could not show an ad.
 */
interface AdErrorListener {
    fun onError()
}
