package pl.velvolin.activities

/**
 * An activity that shows a list of ads and is told when the list changes.
 */
interface AdHostActivity {
    fun onAdsChanged()
}
