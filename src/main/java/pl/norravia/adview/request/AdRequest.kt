package pl.norravia.adview.request

/**
 * What a renderer asks for: the ad unit, its format, the targeting and the page the ad shows on.
 */
open class AdRequest(
    val adUnitId: String,
    val format: Int,
    val tracking: Map<String, Any?>?,
    val contentUrl: String?
) {
    private var testDevices: List<String>? = null

    fun setTestDevices(testDevices: List<String>?) {
        this.testDevices = testDevices
    }

    fun getTestDevices(): List<String>? = testDevices
}
