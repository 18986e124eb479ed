/*
 * Models a paged list of payments plus credit balances, decoded from JSON with
 * kotlinx.serialization. Snake_case keys map to camelCase properties through @SerialName, and
 * other properties use their own names as keys. Every property has a default, so a missing key
 * decodes to null or zero.
 */
package pl.velvolin.settings.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Credit amounts arrive as strings, each with a separate "human" variant, so decoding never parses
 * them as numbers.
 */
@Serializable
class MyPaymentsResponse(
    var items: List<Item>? = null,
    @SerialName("total_items")
    var totalItems: Long = 0,
    @SerialName("items_on_page")
    var itemsOnPage: Int = 0,
    var page: Int = 0,
    @SerialName("total_pages")
    var totalPages: Int = 0,
    var credits: String? = null,
    @SerialName("credits_human")
    var creditsHuman: String? = null,
    @SerialName("credits_normal")
    var creditsNormal: String? = null,
    @SerialName("credits_normal_human")
    var creditsNormalHuman: String? = null,
    @SerialName("credits_bonus")
    var creditsBonus: String? = null,
    @SerialName("credits_bonus_human")
    var creditsBonusHuman: String? = null,
    @SerialName("credits_refund")
    var creditsRefund: String? = null,
    @SerialName("credits_refund_human")
    var creditsRefundHuman: String? = null,
    @SerialName("credits_bonus_expiration")
    var creditsBonusExpiration: String? = null,
    @SerialName("credits_topup_link")
    var creditsTopupLink: String? = null,
    var postpaid: PostPaidPaymentResponse? = null
) {

    /**
     * A payment links to an ad only when the nested "ad" object is present; otherwise ad stays
     * null.
     */
    @Serializable
    class Item(
        var id: String? = null,
        var date: String? = null,
        @SerialName("date_human")
        var dateHuman: String? = null,
        var name: String? = null,
        var price: String? = null,
        var ad: AdPayment? = null
    ) {

        @Serializable
        class AdPayment(
            var id: String? = null,
            var title: String? = null,
            var dataUrl: String? = null
        )
    }
}
