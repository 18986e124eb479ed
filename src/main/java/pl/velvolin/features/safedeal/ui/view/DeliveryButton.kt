package pl.velvolin.features.safedeal.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.google.android.material.button.MaterialButton
import com.garletor.torg.R

import pl.norravia.android.util.MessageHelper
import pl.velvolin.data.openapi.Ad
import pl.velvolin.data.openapi.safedeal.SafeDealAdStatus
import pl.velvolin.extensions.PriceFormatter
import pl.velvolin.features.safedeal.tracking.TransactionTracker
import pl.velvolin.features.safedeal.tracking.events.DeliveryClickEvent
import pl.velvolin.features.safedeal.data.TransactionInProgress
import pl.velvolin.features.safedeal.ui.flags.ukrposhta.UkrPoshtaFeatureFlag
import pl.velvolin.features.safedeal.ui.buyer.deliveryprovider.DeliveryProviderActivity
import pl.velvolin.features.safedeal.ui.deliveryintro.DeliveryIntroForBuyerActivity
import pl.velvolin.helpers.managers.UserNameManager
import pl.velvolin.helpers.prefs.MainPreferences

/**
 * Shows either a reserved label or a delivery button for one ad. bind must run before any click,
 * because the click path reads the lateinit fields ad, adStatus and userId.
 */
class DeliveryButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val customAttribute: String
    private lateinit var adStatus: SafeDealAdStatus
    private lateinit var ad: Ad
    private lateinit var userId: String
    private var estimatedDeliveryCost = 0.0f
    /**
     * The flag is read once per view instance. A flag change after first use is not seen by this
     * view.
     */
    private val ukrPoshtaAvailable by lazy {
        UkrPoshtaFeatureFlag.isEnabled()
    }

    init {
        inflate(context, R.layout.delivery_button, this)
        // Index 0 of the DeliveryButton styleable is read as a string. When it is missing, an
        // empty string is used, and it is only passed on to click tracking.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.DeliveryButton, 0, 0)
        try {
            customAttribute = typedArray.getString(0) ?: ""
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Order matters: an ad that is both available and blocked reports "visible".
     */
    private fun getStatusCode(): String {
        return when {
            adStatus.isAvailable -> "visible"
            adStatus.isAdBlocked -> "not_visible"
            else -> "no_delivery"
        }
    }

    private fun createActionView(): View {
        // Reserved ads get no button, so nothing is clicked or tracked for them.
        return if (adStatus.isReserved) {
            inflateLayout(R.layout.partial_ad_item_reserved)
        } else {
            inflateLayout(R.layout.partial_ad_olx_delivery_btn).apply {
                findViewById<MaterialButton?>(R.id.olx_delivery_btn)?.setOnClickListener {
                    // The own-ad check runs before the blocked-user check. Only when both pass is
                    // the delivery flow opened.
                    when {
                        userId == UserNameManager.getUserId() -> MessageHelper.showMessage(
                            context,
                            R.string.safedeal_own_ad_cannot_buy,
                            true
                        )

                        adStatus.isUserBlocked -> MessageHelper.showMessage(
                            context,
                            R.string.safedeal_user_blocked,
                            true
                        )

                        else -> openDeliveryFlow()
                    }

                    // The click is tracked in every branch, including the two that only show a
                    // message.
                    DeliveryClickEvent(ad, getStatusCode(), customAttribute).track(context)
                }
            }
        }
    }

    private fun inflateLayout(@LayoutRes id: Int): View {
        // attachToRoot is false, so the caller adds the view itself. This view is passed only to
        // supply layout params.
        return LayoutInflater.from(context).inflate(id, this, false)
    }

    private fun openDeliveryFlow() {
        TransactionTracker(
            TransactionInProgress(ad, adStatus, estimatedDeliveryPrice = estimatedDeliveryCost)
        ).track(context)

        // The intro is shown only while the stored value is 0, and it is marked as seen right
        // after starting it. The cost is truncated, e.g. 12.9 becomes 12.
        if (MainPreferences.getInt2(context, "introDisplayed") == 0) {
            DeliveryIntroForBuyerActivity.start(
                context,
                ad,
                estimatedDeliveryCost.toInt()
            )
            MainPreferences.putInt(context, "introDisplayed", 1)
        } else {
            DeliveryProviderActivity.start(context, ad)
        }
    }

    /**
     * Each bind empties the container before adding, so rebinding does not stack views. The
     * info_easy_delivery view must exist, because it is looked up as non-null.
     */
    fun bind(ad: Ad, adStatus: SafeDealAdStatus, userId: String) {
        this.adStatus = adStatus
        this.ad = ad
        this.userId = userId

        findViewById<FrameLayout>(R.id.delivery_button_container)?.apply {
            removeAllViews()
            addView(createActionView())
        }

        if (isUkrPoshtaEnabled()) {
            requireViewById<TextView>(R.id.info_easy_delivery).text =
                context.getString(R.string.delivery_button_info_easy_delivery_ukr_poshta_feature_flag)
        } else {
            requireViewById<TextView>(R.id.info_easy_delivery).text =
                context.getString(R.string.delivery_button_info_easy_delivery)
        }
    }

    /**
     * The cost is kept even when it is not positive, and the click flow uses it. The label is only
     * ever shown here, never hidden, so a later zero leaves a previous label visible.
     */
    fun setEstimatedDeliveryCost(price: Float) {
        estimatedDeliveryCost = price

        if (estimatedDeliveryCost > 0) {
            findViewById<TextView?>(R.id.delivery_from)?.apply {
                visibility = View.VISIBLE

                text = if (isUkrPoshtaEnabled()) {
                    context
                        .getString(
                            R.string.delivery_button_delivery_from_ukr_poshta_feature_flag, PriceFormatter.format(
                                estimatedDeliveryCost
                            )
                        )
                } else {
                    context
                        .getString(
                            R.string.delivery_button_delivery_from,
                            PriceFormatter.format(estimatedDeliveryCost)
                        )
                }
            }
        }
    }

    private fun isUkrPoshtaEnabled() = ukrPoshtaAvailable
}
