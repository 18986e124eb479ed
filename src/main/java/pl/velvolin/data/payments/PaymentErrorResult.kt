/*
 * Carries a failed payment's error code and description between components as a Parcelable.
 * writeToParcel writes error and then description, and CREATOR reads them back in that order
 * because Kotlin evaluates constructor arguments left to right.
 */
package pl.velvolin.data.payments

import android.os.Parcel
import android.os.Parcelable

/**
 * Why a payment failed, as the payment page said it.
 */
class PaymentErrorResult(val error: String?, val description: String?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(error)
        dest.writeString(description)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentErrorResult> {
            override fun createFromParcel(source: Parcel) = PaymentErrorResult(source.readString(), source.readString())
            override fun newArray(size: Int) = arrayOfNulls<PaymentErrorResult>(size)
        }
    }
}
