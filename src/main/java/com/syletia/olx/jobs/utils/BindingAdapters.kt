/*
 * Extension functions that fill job-ad views with parameter labels, location, distance, salary,
 * avatar, online status and a quality badge. Most take nullable input and leave the view as it was
 * when that input is null.
 */
package com.syletia.olx.jobs.utils

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.text.HtmlCompat
import com.norravia.common.entity.AdLocation
import com.norravia.common.util.ImageLoader
import com.garletor.torg.R
import pl.norravia.android.util.ViewUtils
import pl.velvolin.app.ad.data.ViewCountModel
import pl.velvolin.data.openapi.Ad
import com.syletia.olx.posting.models.AdParam
import pl.velvolin.data.openapi.MapLocation
import pl.velvolin.extensions.AdExtensions
import pl.velvolin.helpers.DistanceUtils
import pl.velvolin.sellerreputation.realization.qualitymark.QualityMarkExperimentView
import pl.velvolin.sellerreputation.realization.qualitymark.applyQualityMarkExperiment

/**
 * Uses the first param with a matching key; a null list or no match leaves the text unchanged.
 */
fun TextView.setAdParamText(
    adParamsList: List<AdParam>?,
    adParamKey: String
) = adParamsList?.firstOrNull { adParamKey == it.key }
    ?.run {
        text = label
    }

fun TextView.setLocationTextFull(adLocation: AdLocation?) = adLocation?.let(AdLocationFormatter::getCityAndDistrict)?.run {
    // For example, "Gdansk, Pomorskie" with district "" shows "Gdansk", and with district "Oliwa"
    // shows "Gdansk, Pomorskie Oliwa".
    text = second.takeIf { it.isEmpty() }?.run { first.split(",")[0] } ?: "$first $second"
}

/**
 * When isVIew is true, the city part before the first comma is shown; otherwise the district is
 * shown.
 */
fun TextView.setLocationTextChoosing(adLocation: AdLocation?, isVIew: Boolean) {
    adLocation?.let {
        AdLocationFormatter.getCityAndDistrict(it).run {
            text = if (isVIew) first.split(",")[0] else second
        }
    }
    // Empty text hides the view, including when adLocation is null and the text was already empty;
    // nothing here makes it visible again.
    if (text.isEmpty()) {
        visibility = View.GONE
    }
}

fun TextView.setDistanceText(location: MapLocation?) {
    location?.let {
        // A null distance text leaves the view unchanged.
        DistanceUtils.getDistanceText(context, it.lat, it.lon)?.run {
            text = context.getString(R.string.simple_user_location_template, this)
        }
    }
}

fun ImageView.setUserIcon(iconUrl: String?, userBusiness: Boolean) {
    if (iconUrl.isNullOrEmpty().not()) {
        iconUrl?.let {
            ImageLoader.getInstance().load(it).into(this) { view, decodedImage ->
                RoundedBitmapDrawableFactory.create(view.context.resources, decodedImage)
                    .apply {
                        // Business users get a square avatar, and everyone else gets a circular
                        // one.
                        isCircular = userBusiness.not()
                        view.setImageDrawable(this)
                    }
            }
        }
    }
}

fun TextView.setTextSalary(ad: Ad?) {
    // A missing ad or a missing or empty salary leaves the text unchanged.
    ad ?: return
    AdExtensions.getSalary(ad)?.takeIf { it.isNotEmpty() }?.let { salary ->
        val details = AdExtensions.getSalaryDetails(ad, context)
        val unit = AdExtensions.getSalaryUnit(ad, context)
        // For example, salary "5000", details "brutto" and unit "month" give "5000/brutto month";
        // with an empty unit it gives "5000/brutto".
        val description = if (unit.isNotEmpty()) "$details $unit" else details
        text = "${HtmlCompat.fromHtml(salary, HtmlCompat.FROM_HTML_MODE_LEGACY)}/$description"
    }
}

fun TextView.setIsOnline(viewCountModel: ViewCountModel) {
    if (viewCountModel.isOnline) {
        // Online status shows teal text with a green dot at the start; offline status turns the
        // text grey and clears all compound drawables.
        setTextColor(ContextCompat.getColor(context, R.color.olx_teal_primary))
        setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(context, R.drawable.seller_indicator_circle_green),
            null,
            null,
            null
        )
    } else {
        setTextColor(ContextCompat.getColor(context, R.color.olx_grey4))
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }
}

fun QualityMarkExperimentView.setConfigureByAd(ad: Ad?) {
    if (ad != null) {
        // Visibility follows the Boolean returned by applyQualityMarkExperiment, which gets a
        // match test for this ad and a setter for badge type and color.
        ViewUtils.setVisible(
            this,
            applyQualityMarkExperiment(
                { matches(ad) },
                { badgeType, color, _ ->
                    setContent(badgeType, color)
                }
            )
        )
    }
}
