package pl.norravia.adview.request

/**
 * A request for an ad of the app's own (internal) slot.
 */
class AdMobRequest(adUnitId: String, format: Int, tracking: Map<String, Any?>?, contentUrl: String?) :
    AdRequest(adUnitId, format, tracking, contentUrl)
