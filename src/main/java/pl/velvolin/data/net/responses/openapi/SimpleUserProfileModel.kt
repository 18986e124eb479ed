/*
 * Wraps an optional SimpleUserProfile for the d contracts, where validity means only that a
 * profile is present. Only the profile is parcelled, behind a 1/0 marker, so the error field is
 * not carried through a Parcel and comes back null.
 */
package pl.velvolin.data.net.responses.openapi

import android.os.Parcel
import android.os.Parcelable
import n.a.b.d.d
import pl.norravia.base.data.BaseError
import pl.velvolin.data.openapi.SimpleUserProfile

class SimpleUserProfileModel(private val data: SimpleUserProfile? = null
) : Parcelable, d<SimpleUserProfile>, pl.norravia.base.data.d {

    override fun getData(): SimpleUserProfile? {
        return data
    }

    /**
     * Settable, but isValid and isDataValid ignore it, and writeToParcel does not write it.
     */
    override var error: BaseError? = null

    override fun isDataValid() = data != null

    /**
     * Unlike AdModel, this ignores error entirely, so a model with both an error and a profile
     * reports valid.
     */
    override fun isValid() = data != null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (data != null) {
            dest.writeInt(1)
            data.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SimpleUserProfileModel> {
            override fun createFromParcel(parcel: Parcel): SimpleUserProfileModel {
                // Reads the marker first; zero yields a model with no profile, and both validity
                // checks then return false.
                return SimpleUserProfileModel(
                        if (parcel.readInt() != 0) {
                            SimpleUserProfile.CREATOR.createFromParcel(parcel)
                        } else {
                            null
                        })
            }

            override fun newArray(size: Int): Array<SimpleUserProfileModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
