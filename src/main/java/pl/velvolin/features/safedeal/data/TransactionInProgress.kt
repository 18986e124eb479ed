package pl.velvolin.features.safedeal.data

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import pl.velvolin.data.openapi.Ad
import pl.velvolin.data.openapi.safedeal.SafeDealAdStatus

/** A purchase with delivery being started: the ad, its delivery status and the estimated delivery price. */
class TransactionInProgress(val ad: Ad, val adStatus: SafeDealAdStatus, val estimatedDeliveryPrice: Float) : Parcelable {
    /** The purchase's payment key, given by the payment step. */
    var transaction: Key? = null

    /** Where the card's bank confirms the payment (3-D Secure), given once the look-up code is accepted. */
    var payment: Payment? = null

    @Serializable
    data class Key(val key: String)

    @Serializable
    data class Payment(val redirect: Redirect, val confirmation: Confirmation)

    @Serializable
    data class Redirect(val url: String, val params: Map<String, String>? = null)

    @Serializable
    data class Confirmation(val url: String, val form: Map<String, String>)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(ad, flags)
        parcel.writeParcelable(adStatus, flags)
        parcel.writeFloat(estimatedDeliveryPrice)
        parcel.writeString(transaction?.let { Json.encodeToString(Key.serializer(), it) })
        parcel.writeString(payment?.let { Json.encodeToString(Payment.serializer(), it) })
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TransactionInProgress> {
        override fun createFromParcel(parcel: Parcel) = TransactionInProgress(
            parcel.readParcelable(Ad::class.java.classLoader)!!,
            parcel.readParcelable(SafeDealAdStatus::class.java.classLoader)!!,
            parcel.readFloat()
        ).apply {
            transaction = parcel.readString()?.let { Json.decodeFromString(Key.serializer(), it) }
            payment = parcel.readString()?.let { Json.decodeFromString(Payment.serializer(), it) }
        }

        override fun newArray(size: Int): Array<TransactionInProgress?> = arrayOfNulls(size)
    }
}
