/*
 * Wraps an optional SmsVerification result for the d contracts and treats it as valid whenever the
 * verification object is present. Parcelling writes only a 1/0 presence flag and the verification
 * itself, so any error set on the model is lost in the round trip.
 */
package pl.velvolin.data.net.responses.openapi

import android.os.Parcel
import android.os.Parcelable
import pl.norravia.base.data.BaseError
import pl.norravia.base.data.d
import pl.velvolin.data.openapi.SmsVerification

class SmsVerificationModel(private val data: SmsVerification? = null) : Parcelable, d, n.a.b.d.d<SmsVerification> {

    override fun getData(): SmsVerification? {
        return data
    }

    /**
     * isValid and isDataValid never consult it, and it is not parcelled, so it is null again after
     * createFromParcel.
     */
    override var error: BaseError? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag is needed because data is written field by field, with no class name or null
        // marker of its own.
        if (data != null) {
            dest.writeInt(1)
            data.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    override fun isDataValid(): Boolean {
        return data != null
    }

    /**
     * Same test as isDataValid: error is ignored, so a present verification that also carries an
     * error still counts as valid.
     */
    override fun isValid(): Boolean {
        return data != null
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SmsVerificationModel> {
            override fun createFromParcel(parcel: Parcel): SmsVerificationModel {
                return SmsVerificationModel(
                        if (parcel.readInt() != 0) {
                            SmsVerification.CREATOR.createFromParcel(parcel)
                        } else {
                            null
                        })
            }

            override fun newArray(size: Int): Array<SmsVerificationModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
