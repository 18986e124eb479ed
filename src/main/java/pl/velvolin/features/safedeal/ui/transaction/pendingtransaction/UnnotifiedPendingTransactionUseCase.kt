/*
 * Reports a waiting seller transaction at most once per id, and only for a logged-in user on the
 * "ua" site with some delivery enabled. It asks the delivery service for the total count of
 * waiting transactions, then fetches one and returns it only if its id differs from the id kept in
 * private shared preferences. Checking the id also stores it. Network IO and HTTP errors give null
 * instead of propagating.
 */
package pl.velvolin.features.safedeal.ui.transaction.pendingtransaction

import android.content.Context
import androidx.core.content.edit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import pl.velvolin.config.AppConfig
import pl.velvolin.features.safedeal.domain.model.Transaction
import pl.velvolin.features.safedeal.domain.model.enums.UserType
import pl.velvolin.features.safedeal.domain.service.DeliveryService
import pl.velvolin.features.safedeal.utils.SafeDealHelper
import pl.velvolin.helpers.managers.UserNameManager
import java.io.IOException

/**
 * Finds Transaction in deliver status == waiting, and it wasn't yet saved as latestPendingTransaction in shared preferences
 */
class UnnotifiedPendingTransactionUseCase(
    private val appContext: Context,
    private val deliveryService: DeliveryService
) : KoinComponent {

    /**
     * Resolved from Koin on first access; NONE means no locking, so concurrent first access could
     * resolve it twice.
     */
    private val configLazy: AppConfig by lazy(LazyThreadSafetyMode.NONE) { get<AppConfig>() }

    suspend fun fetchLatestPendingTransactionIfUnnotified(): Transaction? {
        val country = configLazy.site().countryCode()
        if (UserNameManager.isUserLoggedIn() && country == "ua" && SafeDealHelper.isAnyDeliveryEnabled()) {
            return withContext(Dispatchers.Main){
                try {
                    withContext(Dispatchers.IO) { // Move all operations inside IO context
                        val transactionsCount = getWaitingTransactions(
                            limited = false
                        ).totalCount

                        // A zero count skips the second request, and the null result skips the
                        // takeIf check below.
                        if (transactionsCount == 0) return@withContext null

                        // The takeIf runs back on Main, so a transaction is returned only when its
                        // id is new; a repeated id yields null.
                        getWaitingTransactions(
                            limited = true
                        ).transactions.firstOrNull()
                    }?.takeIf { it ->
                        saveTransactionIdIfChanged(appContext, it.id)
                    }
                } catch (e: IOException) {
                    null
                } catch (e: retrofit2.HttpException) {
                    null
                }
            }
        }

        return null
    }

    /**
     * Only the final argument differs (1 when limited, 0 otherwise); the unlimited call is used
     * just for totalCount.
     */
    private suspend fun getWaitingTransactions(
        limited: Boolean
    ) = deliveryService.getTransactions(
        UserNameManager.userCountryCode(),
        Transaction.StatusShort.waiting,
        UserType.SELLER.name.lowercase(),
        0,
        if (limited) 1 else 0
    )

    private fun saveTransactionIdIfChanged(
        context: Context,
        transactionId: String
    ): Boolean {

        // An empty id is never stored, so such a transaction is never reported.
        if (transactionId.isEmpty()) {
            return false
        }

        val sharedPreferences = context.getSharedPreferences(
            PREF_DELIVERY_PENDING_TRANSACTION,
            Context.MODE_PRIVATE
        )

        val previousSavedId = sharedPreferences?.getString(PENDING_TRANSACTION_ID, "")

        // Stored "abc" and fetched "abc" gives false; fetched "xyz" gives true and "xyz" is saved.
        // The "" default makes the first non-empty id count as changed.
        val hasChanged = previousSavedId != transactionId

        if (hasChanged) {
            // The KTX edit block applies asynchronously by default.
            sharedPreferences.edit {
                putString(PENDING_TRANSACTION_ID, transactionId)
            }
        }

        return hasChanged
    }

    companion object {
        private const val PREF_DELIVERY_PENDING_TRANSACTION = "Pref_Delivery_Pending_Transaction"
        private const val PENDING_TRANSACTION_ID = "PENDING_TRANSACTION_ID"
    }

}
