package pl.velvolin.settings.responses

import kotlinx.serialization.Serializable

/**
 * One entry of the wallet history.
 */
@Serializable
class WalletItemsResponse
