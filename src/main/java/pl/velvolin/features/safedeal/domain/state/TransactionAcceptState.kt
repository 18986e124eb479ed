package pl.velvolin.features.safedeal.domain.state

/** Loading, ready, or failed: the seller's accept flow. */
sealed class TransactionAcceptState {
    object Idle : TransactionAcceptState()
    object Done : TransactionAcceptState()
    class Failure(val error: Throwable) : TransactionAcceptState()
}
