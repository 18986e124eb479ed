/*
 * Shared delivery helpers. They read configuration flags, map API error codes to alert dialogs,
 * set the visibility of transaction action buttons, and keep fetching the seller's eligible
 * category ids until a fetch succeeds.
 */
package pl.velvolin.features.safedeal.utils

import android.content.Context
import android.content.DialogInterface
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.garletor.torg.R

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

import org.koin.java.KoinJavaComponent

import pl.norravia.android.util.ViewUtils
import pl.velvolin.app.appupdate.AppUpdateActivity
import pl.velvolin.app.startup.helper.ConfigurationPreference
import pl.velvolin.features.safedeal.domain.model.Transaction
import pl.velvolin.features.safedeal.domain.service.DeliveryService
import pl.velvolin.helpers.managers.UserNameManager
import java.util.concurrent.CancellationException

object SafeDealHelper {
    /**
     * The checks run in order. A "card.securityCode" key wins over TOO_SHORT or TOO_LONG values,
     * and a null map falls through to the generic message.
     */
    private fun showPaymentError(context: Context, map: HashMap<String, String>?) {
        showErrorDialog(
            context, when {
                map?.containsKey("card.securityCode") ?: false ->
                    R.string.safedeal_payment_security_code_error
                map?.containsValue("TOO_SHORT") ?: false ||
                        map?.containsValue("TOO_LONG") ?: false ->
                    R.string.delivery_payment_secure_look_up_error
                else ->
                    R.string.safedeal_generic_error_body
            }
        )
    }

    @JvmStatic
    fun isAnyDeliveryEnabled(): Boolean =
        isOlxDeliveryEnabled() || isOlxFreeDeliveryEnabled()

    @JvmStatic
    fun isOlxDeliveryEnabled(): Boolean =
        ConfigurationPreference.getConfigurationValue("olx_delivery").isNotEmpty()

    @JvmStatic
    fun isOlxFreeDeliveryEnabled(): Boolean =
        ConfigurationPreference.getConfigurationValue("olx_free_delivery").isNotEmpty()

    @JvmStatic
    fun showErrorDialog(context: Context, msgId: Int, func: () -> Unit = {}) {
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.safedeal_generic_error_title)
            .setMessage(msgId)
            .setPositiveButton(android.R.string.ok,
                DialogInterface.OnClickListener { dialogInterface, _ ->
                    func()
                    dialogInterface.dismiss()
                })
            .create()
        dialog.show()
    }

    fun handleApiError(
        context: Context,
        code: String,
        map: HashMap<String, String>?,
        func: () -> Unit = {}
    ) {
        // The code is upper-cased first, so "not_enough_money" matches too.
        // LATEST_VERSION_REQUIRED opens the update screen and FORMAT_ERROR goes through
        // `showPaymentError`. Neither of these two calls `func`.
        when (code.uppercase()) {
            "INVALID_CREDENTIAL" -> showErrorDialog(
                context,
                R.string.safedeal_payment_authentication_error,
                func
            )
            "NOT_ENOUGH_MONEY" -> showErrorDialog(
                context,
                R.string.safedeal_payment_not_enough_money_error,
                func
            )
            "LIMIT_EXCEEDED" -> showErrorDialog(
                context,
                R.string.safedeal_payment_limit_exceeded_error,
                func
            )
            "TECHNICAL_ERROR",
            "TRANSACTION_NOT_ALLOWED",
            "ALREADY_PAYED" -> showErrorDialog(
                context,
                R.string.safedeal_payment_technical_error,
                func
            )
            "BLOCKED_CARD" -> showErrorDialog(
                context,
                R.string.safedeal_payment_blocked_card_error,
                func
            )
            "LATEST_VERSION_REQUIRED" -> AppUpdateActivity.start(context, false)
            "WRONG_LOOK_UP" -> showErrorDialog(
                context,
                R.string.delivery_payment_secure_look_up_error,
                func
            )
            "FORMAT_ERROR" -> showPaymentError(context, map)
            else -> {
                showErrorDialog(context, R.string.safedeal_generic_error_body, func)
            }
        }
    }

    /**
     * While the transaction is waiting, reject is shown to both parties but accept only to the
     * non-seller. In any other status both buttons are hidden.
     */
    fun updateActionButtons(transaction: Transaction, acceptBtn: View, rejectBtn: View) {
        val isWaitingForActionStep =
            transaction.statusShort == Transaction.StatusShort.waiting

        val isSeller = transaction.seller.id == UserNameManager.getUserId()

        ViewUtils.setVisible(acceptBtn, isWaitingForActionStep && !isSeller)
        ViewUtils.setVisible(rejectBtn, isWaitingForActionStep)
    }

    /**
     * Any failure from the fetch is swallowed, followed by a one-second wait before the next try.
     * The call returns on the first success.
     */
    suspend fun loadEligibleCategoryIdsUntilSuccess(
        service: DeliveryService = KoinJavaComponent.get(DeliveryService::class.java)
    ): List<Int> {
        while (coroutineContext.isActive) {
            try {
                return service.getSellerConfig().categories.map { it.id }
            } catch (e: Throwable) {
                //retry
                delay(1000)
            }
        }
        // This is reached only after the loop sees the coroutine is no longer active.
        throw CancellationException()
    }
}
