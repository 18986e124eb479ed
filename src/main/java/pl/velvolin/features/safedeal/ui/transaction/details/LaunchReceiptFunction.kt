package pl.velvolin.features.safedeal.ui.transaction.details

import pl.velvolin.features.safedeal.data.api.hal.HalLink

// Forwards a receipt link to the activity that opens it.
private class LaunchReceiptFunction(private val activity: TransactionDetailsActivity) : (HalLink) -> Unit {
    /**
     * Holds the activity, so it must not be kept beyond the activity's lifetime.
     */
    override fun invoke(p1: HalLink) = activity.launchReceipt(p1)
}
