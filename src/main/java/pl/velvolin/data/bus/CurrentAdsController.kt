package pl.velvolin.data.bus

import pl.velvolin.data.AdListItem

/**
 * Hands the current ad list from one screen to the next.
 */
class CurrentAdsController {
    var ads: List<AdListItem>? = null
}
