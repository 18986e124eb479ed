/*
 * Holds one HAL href, annotated for both kotlinx.serialization and Jackson, and parcels it as a
 * single string that CREATOR reads back.
 */
package pl.velvolin.features.safedeal.data.api.hal

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.serialization.Serializable

/**
 * Link w formacie HAL.
 */
@Serializable
data class HalLink(@JsonProperty("href") val href: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(href)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HalLink> {
            override fun createFromParcel(parcel: Parcel): HalLink {
                // href is non-null when written, so the assertion holds for parcels this class
                // wrote.
                return HalLink(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<HalLink?> {
                return arrayOfNulls(size)
            }
        }
    }

}
