/*
 * Holds one page of wallet point entries together with the account's credit balances, decoded by
 * kotlinx.serialization from JSON whose snake_case keys map through @SerialName. Every property
 * has a default, so absent keys decode to null or zero instead of failing.
 */
package pl.velvolin.settings.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class MyWalletPointsResponse {
        /**
         * Stays null when the key is missing, which is distinct from an empty page.
         */
        var items: ArrayList<WalletItemsResponse>? = null
        @SerialName("total_items")
        var totalItems: Long = 0
        @SerialName("items_on_page")
        var itemsOnPage: Int = 0
        var page: Int = 0
        @SerialName("total_pages")
        var totalPages: Int = 0
        /**
         * Credit amounts stay as strings and are not parsed into numbers.
         */
        var credits: String? = null
        @SerialName("credits_human")
        var creditsHuman: String? = null
        @SerialName("credits_normal")
        var creditsNormal: String? = null
        @SerialName("credits_normal_human")
        var creditsNormalHuman: String? = null
        @SerialName("credits_bonus")
        var creditsBonus: String? = null
        @SerialName("credits_bonus_human")
        var creditsBonusHuman: String? = null
        @SerialName("credits_refund")
        var creditsRefund: String? = null
        @SerialName("credits_refund_human")
        var creditsRefundHuman: String? = null
        @SerialName("credits_bonus_expiration")
        var creditsBonusExpiration: String? = null
        @SerialName("credits_topup_link")
        var creditsTopupLink: String? = null
        var postpaid: PostPaidPaymentResponse? = null
}
