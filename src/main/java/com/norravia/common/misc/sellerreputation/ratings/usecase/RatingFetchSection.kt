/*
 * Names the screens a rating is fetched for, each with its string form.
 */
package com.norravia.common.misc.sellerreputation.ratings.usecase

enum class RatingFetchSection(private val stringValue: String) {
    AdPage("adPage"),
    SellerProfile("sellerProfile"),
    MyOlx("myolx");

    fun getStringValue() = stringValue
}
