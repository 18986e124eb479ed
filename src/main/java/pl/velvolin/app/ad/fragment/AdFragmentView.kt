package pl.velvolin.app.ad.fragment

import pl.velvolin.data.openapi.Ad

/**
 * A fragment showing one ad inside the ad screen.
 */
interface AdFragmentView {
    fun fadeInAdView(advert: Ad)
    fun refreshRecommendedAds()
    fun setToolbarAlpha(alpha: Float)
    fun getToolbarAlpha(): Float
    fun isViewAttached(): Boolean
}
