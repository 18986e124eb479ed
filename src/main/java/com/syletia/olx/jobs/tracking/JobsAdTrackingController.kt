/*
 * Sends one page-view event for the ad once its view count has been fetched, with its position,
 * whether it is related and how many recommended ads are shown.
 */
package com.syletia.olx.jobs.tracking

import android.content.Context
import com.syletia.olx.jobs.details.RecommendedAdsController
import pl.velvolin.data.openapi.Ad
import pl.velvolin.tracker2.event.ad.AdPageViewEvent

/**
 * Tracks the view of a job ad page once, after its view count has arrived.
 */
class JobsAdTrackingController(
    private val context: Context,
    private val ad: Ad,
    private val position: Int,
    private val isRelated: Boolean,
    private val recommendedAdsController: RecommendedAdsController
) {
    private var viewsCountFetched = false
    private var adPageTracked = false

    fun setViewsCountFetched(fetched: Boolean) {
        viewsCountFetched = fetched
    }

    fun setAdPageTracked(tracked: Boolean) {
        adPageTracked = tracked
    }

    fun trackAdView() {
        // Both flags can also be set from outside, so a caller can hold back the event or allow it
        // again.
        if (viewsCountFetched && !adPageTracked) {
            AdPageViewEvent(ad, position, isRelated, recommendedAdsController.shownCount()).track(context)
            adPageTracked = true
        }
    }
}
