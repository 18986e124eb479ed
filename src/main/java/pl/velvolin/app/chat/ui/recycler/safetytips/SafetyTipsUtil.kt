/*
 * Supplies the chat safety-tips card with its five tip strings and persists whether the card is
 * collapsed. The tip set depends on a DeliveryType resolved lazily from Koin. Any value other than
 * DeliveryType.None gets the delivery tips 3–5, and None gets the non-delivery variants of those
 * three, while tips 1 and 2 are shared. The collapsed flag is read and written through PrefsHelper
 * under one key.
 */
package pl.velvolin.app.chat.ui.recycler.safetytips

import android.content.Context

import com.garletor.torg.R

import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named

import pl.velvolin.delivery.DeliveryType
import pl.velvolin.helpers.prefs.PrefsHelper

object SafetyTipsUtil {

    /**
     * Shared by the getter and setter below; renaming it makes previously saved collapsed state
     * unreadable.
     */
    private const val PREF_SAFETY_TIPS_COLLAPSED = "safety_tips_collapsed"

    // Resolved from the Koin root scope on first use
    private val deliveryType: DeliveryType by lazy {
        // Koin must already be started when getSafetyTips is first called, or GlobalContext.get()
        // throws.
        GlobalContext.get().get<DeliveryType>(named("delivery_type"))
    }

    fun getSafetyTips(context: Context): ArrayList<String> = if (deliveryType != DeliveryType.None) {
        arrayListOf(
            context.getString(R.string.conversation_safety_tip_1),
            context.getString(R.string.conversation_safety_tip_2),
            context.getString(R.string.conversation_safety_tip_3),
            context.getString(R.string.conversation_safety_tip_4),
            context.getString(R.string.conversation_safety_tip_5)
        )
    } else {
        arrayListOf(
            context.getString(R.string.conversation_safety_tip_1),
            context.getString(R.string.conversation_safety_tip_2),
            context.getString(R.string.conversation_safety_tip_3_non_delivery),
            context.getString(R.string.conversation_safety_tip_4_non_delivery),
            context.getString(R.string.conversation_safety_tip_5_non_delivery)
        )
    }

    fun isCardCollapsed(context: Context): Boolean {
        // Defaults to false, so the card shows expanded until setCardCollapsed stores a value.
        return PrefsHelper.getBoolean(context, PREF_SAFETY_TIPS_COLLAPSED, false)
    }

    fun setCardCollapsed(context: Context, isCollapsed: Boolean) {
        PrefsHelper.setBoolean(context, PREF_SAFETY_TIPS_COLLAPSED, isCollapsed)
    }

}
