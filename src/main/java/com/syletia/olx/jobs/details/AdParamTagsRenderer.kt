/*
 * Fills a wrap layout with tag views for an ad: a business tag first when the ad is a business
 * one, then one tag per listable parameter. Each tag is inflated without attaching, wrapped in a
 * view holder, given its label and optional value, then added to the layout.
 */
package com.syletia.olx.jobs.details

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garletor.torg.R
import pl.velvolin.data.openapi.Ad
import com.syletia.olx.posting.models.AdParam
import pl.velvolin.fragments.advert.AdParamTag
import pl.velvolin.fragments.advert.AdParamTagViewHolder
import pl.velvolin.helpers.Helpers
import pl.velvolin.widgets.WrapLayout

class AdParamTagsRenderer(
    private val tagsView: WrapLayout
) {

    fun render(inflater: LayoutInflater, ad: Ad) {
        // Clearing first means repeated render calls replace the tags instead of appending
        // duplicates.
        tagsView.removeAllViews()
        if (ad.isBusiness) {
            createTagHolder(inflater, tagsView, R.layout.ad_param_business_tag)
                .apply { tagsView.addView(getView()) }
        }
        addParamTags(inflater, ad.params)
    }

    private fun addParamTags(inflater: LayoutInflater, params: List<AdParam>) {
        // Checkbox params whose value is "0" are dropped, so only ticked checkboxes produce a tag.
        params.filterNot { "type" == it.key }
            .filterNot { "contract" == it.key }
            .filter { it.isListable }
            .filter { it.isCheckbox.not() || it.valueParam.value != "0" }
            .forEach { param ->
                createTagHolder(
                    inflater,
                    tagsView,
                    R.layout.ad_param_tag
                )
                    .apply {
                        label = Helpers.formatText(param.name)
                        // Checkbox tags show just the name, with no value set.
                        if (param.isCheckbox.not()) {
                            value = Helpers.formatText(
                                param.valueParam.getShortFormattedLabel(inflater.context)
                            )
                        }
                        tagsView.addView(getView())
                    }
            }
    }

    private fun createTagHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        layoutResId: Int
    ): AdParamTag {
        // Passing the parent with attach set to false gives the view layout params from the parent
        // while leaving the adding to the caller's addView.
        return inflater.inflate(layoutResId, parent, false)
            .run(::AdParamTagViewHolder)
    }
}
