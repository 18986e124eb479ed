package pl.velvolin.features.safedeal.ui.seller.accept

/** The steps of the seller's accept flow and its ends. */
sealed class Navigation {
    object Summary : Navigation()
    object Contact : Navigation()
    object TransferDetails : Navigation()
    object Close : Navigation()
    object Finish : Navigation()
    object Completed : Navigation()
}
