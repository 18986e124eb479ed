package pl.velvolin.features.safedeal.domain.state

/** A transaction being loaded, loaded, or failed to load. */
enum class TransactionState { Loading, Success, Error }
