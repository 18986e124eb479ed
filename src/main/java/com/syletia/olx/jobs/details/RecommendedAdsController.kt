/*
 * Fetches the ads similar to the shown ad once, in the fragment's lifecycle scope, and shows their
 * titles as rows. A business ad uses the business container and any other ad uses the regular one.
 * The setup flags tell whether a container already holds the list layout. Rows are kept by ad id
 * so that refresh() and shownCount() can use them.
 */
package com.syletia.olx.jobs.details

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.garletor.torg.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.velvolin.data.openapi.Ad
import pl.velvolin.helpers.managers.ObservedAdsManager
import pl.velvolin.logic.api.AdDetailsApi

/**
 * Loads the ads similar to the shown one from the server and lists them under the ad, in the
 * business container for a business ad; each row marks whether the user observes it.
 */
class RecommendedAdsController(
    private val fragment: Fragment,
    private val similarAdsContainer: FrameLayout,
    private val similarAdsBusinessContainer: FrameLayout,
    private val ad: Ad,
    private val observedAdsManager: ObservedAdsManager
) {
    private var viewPrepared = false
    private var jobsViewPrepared = false
    private var loading = false
    /**
     * Set only after a successful fetch; a failed fetch leaves it null, so a later load() tries
     * again.
     */
    private var similarAds: List<Ad>? = null
    /**
     * A repeated ad id keeps only its last row here, so shownCount() and refresh() miss the
     * earlier row.
     */
    private val rows = LinkedHashMap<String, TextView>()

    fun setupDone(done: Boolean) {
        viewPrepared = done
    }

    fun setupJobsViewDone(done: Boolean) {
        jobsViewPrepared = done
    }

    fun shownCount(): Int = rows.size

    fun load() {
        if (loading || similarAds != null) return
        loading = true
        fragment.lifecycleScope.launch {
            val ads = withContext(Dispatchers.IO) {
                // Any failure of the request becomes null rather than a thrown exception.
                runCatching { AdDetailsApi.getList("ads/${ad.id}/similar", Ad::class.java) }.getOrNull()
            }
            loading = false
            if (ads != null) {
                similarAds = ads
                show(ads)
            }
        }
    }

    fun refresh() {
        rows.forEach { (id, row) -> row.isSelected = observedAdsManager.isObserved(id) }
    }

    private fun show(ads: List<Ad>) {
        // Nothing is added for an empty result, or once the fragment's view is gone.
        if (ads.isEmpty() || fragment.view == null) return
        val container = if (ad.isBusiness) similarAdsBusinessContainer else similarAdsContainer
        val prepared = if (ad.isBusiness) jobsViewPrepared else viewPrepared
        val list: LinearLayout
        // An unprepared or empty container is cleared and gets a fresh list; otherwise its first
        // child is reused as the list.
        if (!prepared || container.childCount == 0) {
            container.removeAllViews()
            list = LayoutInflater.from(container.context).inflate(R.layout.similar_ads, container, false) as LinearLayout
            container.addView(list)
            if (ad.isBusiness) jobsViewPrepared = true else viewPrepared = true
        } else {
            list = container.getChildAt(0) as LinearLayout
        }
        rows.clear()
        ads.forEach { similar ->
            val row = LayoutInflater.from(container.context).inflate(R.layout.similar_ad_item, list, false) as TextView
            row.text = similar.title
            list.addView(row)
            rows[similar.id] = row
        }
        refresh()
    }
}
