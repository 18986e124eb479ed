package pl.velvolin.features.safedeal.ui.transaction.details

import android.content.Context
import com.garletor.torg.R
import pl.velvolin.features.safedeal.domain.model.Transaction
import pl.velvolin.features.safedeal.domain.model.enums.UserType

/** The texts of a transaction's details. */
object TransactionDetailsFormatter {
    /** The state as the user's side reads it: a waiting order asks the seller to act, the buyer to wait. */
    fun getStatusText(transaction: Transaction, context: Context, userType: UserType): CharSequence =
        context.getString(when (transaction.statusShort) {
            Transaction.StatusShort.waiting ->
                if (userType == UserType.SELLER) R.string.transaction_status_waiting_seller else R.string.transaction_status_waiting_buyer
            Transaction.StatusShort.accepted -> R.string.transaction_status_accepted
            Transaction.StatusShort.rejected -> R.string.transaction_status_rejected
            Transaction.StatusShort.sent -> R.string.transaction_status_sent
            Transaction.StatusShort.delivered -> R.string.transaction_status_delivered
        })
}
