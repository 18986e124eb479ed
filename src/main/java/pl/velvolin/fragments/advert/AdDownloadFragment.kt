package pl.velvolin.fragments.advert

import androidx.fragment.app.Fragment
import pl.velvolin.data.AdListItem

/**
 * Holds the ad list and the URL of its next page across configuration changes.
 */
class AdDownloadFragment : Fragment() {
    var adverts: List<AdListItem> = emptyList()
    var adUrl: String? = null
    var totalAds: Int = 0

    fun downloadNextAds() {
    }

    companion object {
        fun newInstance(ads: List<AdListItem>, nextPageUrl: String?, totalAds: Int) = AdDownloadFragment().apply {
            adverts = ads
            adUrl = nextPageUrl
            this.totalAds = totalAds
        }
    }
}
