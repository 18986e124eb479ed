/*
 * Carries a payment's outcome between components as a Parcelable. One public constructor takes a
 * session id, an optional confirmation type and no error. The other takes only an error. The
 * private constructor accepts all four values.
 */
package pl.velvolin.data.payments

import android.os.Parcel
import android.os.Parcelable

/**
 * How a payment ended: its session and confirmation type, or why it failed.
 */
class PaymentResult private constructor(
    val result: Result,
    val sessionId: String?,
    val confirmType: String?,
    val error: PaymentErrorResult?
) : Parcelable {

    constructor(result: Result, sessionId: String, confirmType: String?) : this(result, sessionId, confirmType, null)

    constructor(result: Result, error: PaymentErrorResult) : this(result, null, null, error)

    enum class Result { Success, Fail }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The result travels by enum name and comes back through Result.valueOf. A null name fails
        // on the !! check, and an unknown name throws from valueOf.
        dest.writeString(result.name)
        dest.writeString(sessionId)
        dest.writeString(confirmType)
        // A null error is written as a null Parcelable, and readParcelable returns null for it.
        dest.writeParcelable(error, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentResult> {
            override fun createFromParcel(source: Parcel) = PaymentResult(
                Result.valueOf(source.readString()!!), source.readString(), source.readString(),
                source.readParcelable(PaymentErrorResult::class.java.classLoader)
            )
            override fun newArray(size: Int) = arrayOfNulls<PaymentResult>(size)
        }
    }
}
