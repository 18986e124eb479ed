package pl.velvolin.features.safedeal.data

import android.os.Parcel
import android.os.Parcelable
import pl.velvolin.data.openapi.Ad
import pl.velvolin.data.openapi.safedeal.SafeDealAdStatus

/** A purchase with delivery being started: the ad, its delivery status and the estimated delivery price. */
class TransactionInProgress(val ad: Ad, val adStatus: SafeDealAdStatus, val estimatedDeliveryPrice: Float) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(ad, flags)
        parcel.writeParcelable(adStatus, flags)
        parcel.writeFloat(estimatedDeliveryPrice)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TransactionInProgress> {
        override fun createFromParcel(parcel: Parcel) = TransactionInProgress(
            parcel.readParcelable(Ad::class.java.classLoader)!!,
            parcel.readParcelable(SafeDealAdStatus::class.java.classLoader)!!,
            parcel.readFloat()
        )

        override fun newArray(size: Int): Array<TransactionInProgress?> = arrayOfNulls(size)
    }
}
