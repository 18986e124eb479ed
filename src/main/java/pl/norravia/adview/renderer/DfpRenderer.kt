package pl.norravia.adview.renderer

/**
 * Renders an ad of the DFP family the way AdMobRenderer does; the flag tells whether the ad shows
 * outside an ad page.
 */
class DfpRenderer(@Suppress("UNUSED_PARAMETER") standalone: Boolean) : AdMobRenderer()
