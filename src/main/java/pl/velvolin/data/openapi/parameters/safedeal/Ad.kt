/*
 * Holds an order's buyer and delivery details. Jackson maps it from JSON and skips unknown keys,
 * and it travels between Android components as a Parcelable. An instance is built empty, from an
 * ExistingAd, or from a Parcel. writeToParcel and the Parcel constructor must handle the fields in
 * the same order.
 */
package pl.velvolin.data.openapi.parameters.safedeal

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import pl.velvolin.data.openapi.safedeal.uapay.ExistingAd
import pl.velvolin.features.safedeal.data.api.Card

@JsonIgnoreProperties(ignoreUnknown = true)
class Ad() : Parcelable {

    @JsonProperty("id")
    var id: String = ""

    /**
     * Defaults to "ru", and the ExistingAd constructor sets the same value.
     */
    @JsonProperty("lang")
    var lang : String = "ru"

    @JsonProperty("externalId")
    var externalId: String? = null

    @JsonProperty("sellerorderid")
    var sellerOrderId: String? = null

    @JsonProperty("buyerPhone")
    var buyerPhone: String? = null

    @JsonProperty("phone")
    var phone: String? = null

    @JsonProperty("email")
    var email: String? = null

    @JsonProperty("firstName")
    var firstName: String? = null

    @JsonProperty("lastName")
    var lastName: String? = null

    @JsonProperty("patronymic")
    var patronymic: String? = null

    @JsonProperty("card")
    var card: Card? = null

    @JsonProperty("city")
    var city: IdNamePair? = null

    @JsonProperty("postoffice")
    var postoffice: IdNamePair? = null

    /**
     * The JSON key is "weightInGrams". The weight stays 0 when the key is missing.
     */
    @JsonProperty("weightInGrams")
    var weight: Int = 0

    @JsonProperty("cardId")
    var cardId: String? = null

    @JsonProperty("status")
    var status: String? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them. id and lang are cast to
     * non-null String, so the Parcel must hold non-null strings in those slots or the cast throws.
     */
    constructor(parcel: Parcel): this() {
        id = parcel.readString() as String
        externalId = parcel.readString()
        sellerOrderId = parcel.readString()
        buyerPhone = parcel.readString()
        phone = parcel.readString()
        email = parcel.readString()
        firstName = parcel.readString()
        lastName = parcel.readString()
        patronymic = parcel.readString()
        // Nested Parcelables are read with the class loader of their own class, so the types can
        // be resolved when unparcelling.
        card = parcel.readParcelable(Card::class.java.classLoader)
        city = parcel.readParcelable(IdNamePair::class.java.classLoader)
        postoffice = parcel.readParcelable(IdNamePair::class.java.classLoader)
        weight = parcel.readInt()
        lang = parcel.readString() as String
        cardId = parcel.readString()
        status = parcel.readString()
    }

    /**
     * Copies only the fields ExistingAd supplies. externalId, sellerOrderId, buyerPhone and cardId
     * stay null, and card is taken from selectedCardByCardId.
     */
    constructor(ad: ExistingAd) : this() {
        id = ad.orderId
        email =ad.email
        phone =ad.phone
        firstName =ad.firstName
        lastName =ad.lastName
        patronymic =ad.patronymic
        card =ad.selectedCardByCardId
        city =ad.city
        postoffice =ad.postoffice
        weight =ad.weight
        lang = "ru"
        status =ad.status

    }

    /**
     * A new field must go in at the same position here and in the Parcel constructor, or every
     * later field is read into the wrong property.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(externalId)
        dest.writeString(sellerOrderId)
        dest.writeString(buyerPhone)
        dest.writeString(phone)
        dest.writeString(email)
        dest.writeString(firstName)
        dest.writeString(lastName)
        dest.writeString(patronymic)
        dest.writeParcelable(card, flags)
        dest.writeParcelable(city, flags)
        dest.writeParcelable(postoffice, flags)
        dest.writeInt(weight)
        dest.writeString(lang)
        dest.writeString(cardId)
        dest.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Ad> = object : Parcelable.Creator<Ad> {
            override fun createFromParcel(parcel: Parcel): Ad {
                return Ad(parcel)
            }

            override fun newArray(size: Int): Array<Ad?> {
                return arrayOfNulls(size)
            }
        }
    }
}
