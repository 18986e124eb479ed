package com.syletia.olx.jobs.details

import android.content.Context
import android.view.View
import com.garletor.torg.R
import com.naspers.advertising.baxterandroid.domain.manager.BaxterAdManager
import com.naspers.advertising.baxterandroid.ui.BaxterAdView
import pl.velvolin.data.adverts.AdTargeting
import pl.velvolin.data.openapi.Ad

/**
 * Asks the ad manager for the ad-details slot of the page, targeted at this ad; the slot shows only
 * when the manager fills it.
 */
class BaxterAdDetailsController(
    private val context: Context,
    private val baxterAdManager: BaxterAdManager,
    private val adTargeting: AdTargeting,
    private val ad: Ad,
    private val position: Int
) {
    fun attach(view: View) {
        val adView = view.findViewById<BaxterAdView>(R.id.baxterAdDetails) ?: return
        val targeting = HashMap<String, Any?>(adTargeting.getTargetingParams())
        targeting["ad_id"] = ad.id
        ad.categoryId?.let { targeting["cat_id"] = it }
        adView.visibility = View.GONE
        if (baxterAdManager.e(adView, position, listOf(SLOT), targeting) { adView.visibility = View.VISIBLE }) {
            adView.visibility = View.VISIBLE
        }
    }

    companion object {
        private const val SLOT = "ad_details"
    }
}
