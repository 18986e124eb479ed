package pl.velvolin.features.safedeal.ui.transaction.details

import android.view.LayoutInflater
import pl.norravia.cee.databinding.ActivityTransactionDetailsBinding

// Inflates the binding for the transaction details screen.
private object TransactionDetailsInflater : (LayoutInflater) -> ActivityTransactionDetailsBinding{
    /**
     * No parent is given, so the caller attaches the root view itself.
     */
    override fun invoke(p1: LayoutInflater) = ActivityTransactionDetailsBinding.inflate(p1)
}
