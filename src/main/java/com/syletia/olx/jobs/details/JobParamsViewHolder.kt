/*
 * Binds an ad's job type, contract and location into a params view and then shows that view. Type
 * and contract labels come from the ad params keyed "type" and "contract". When either param is
 * absent, its label and icon are hidden.
 */
package com.syletia.olx.jobs.details

import android.view.View
import android.widget.TextView
import com.garletor.torg.R
import pl.norravia.android.util.ViewUtils
import pl.velvolin.data.openapi.Ad

class JobParamsViewHolder(
    jobParamsView: View
) : AdDetailsBinder() {

    private val rootView = jobParamsView
    private val jobTypeLabel = rootView.findViewById<TextView>(R.id.jobTypeLabel)
    private val jobTypeIcon = rootView.findViewById<View>(R.id.jobTypeIcon)
    private val jobContractLabel = rootView.findViewById<TextView>(R.id.jobContractLabel)
    private val jobContractIcon = rootView.findViewById<View>(R.id.jobContractIcon)
    private val jobLocationLabel = rootView.findViewById<TextView>(R.id.jobLocationLabel)

    override fun bind(ad: Ad) {
        // The let block returns Unit, which is not null, so the hiding branch runs only when no
        // param has the key.
        ad.params.firstOrNull { "type" == it.key }?.let {
            jobTypeLabel.text = it.label
        } ?: run {
            ViewUtils.hide(jobTypeLabel)
            ViewUtils.hide(jobTypeIcon)
        }
        ad.params.firstOrNull { "contract" == it.key }?.let {
            jobContractLabel.text = it.label
        } ?: run {
            ViewUtils.hide(jobContractIcon)
            ViewUtils.hide(jobContractLabel)
        }
        // For example, city "Krakow, Malopolska" with district "" gives "Krakow"; with district
        // "Podgorze" it gives "Krakow, Malopolska Podgorze".
        val (city, district) = getLocationParts(
            ad.location
        )
        // Without a district only the part of the city before the first comma is shown
        jobLocationLabel.text = district.takeIf { it.isEmpty() }
            ?.run { city.split(",")[0] }
            ?: "$city $district"
        // The root view is made visible only after all labels are set.
        ViewUtils.show(rootView)
    }

    fun getRootView(): View {
        return rootView
    }
}
