/*
 * Wraps the iframe address of the add-card link so it can be read from JSON and moved through a
 * Parcel as one string.
 */
package pl.velvolin.features.safedeal.data.api.hal

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Link do dodawania karty.
 *
 * @property iframe adres iframe z formularzem dodawania karty
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AddCardLink(@JsonProperty("iframe") val iframe: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(iframe)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AddCardLink> {
            override fun createFromParcel(parcel: Parcel): AddCardLink {
                // iframe cannot be null, so the string written by writeToParcel is non-null and
                // the assertion holds for parcels from this class; a null read would throw
                // NullPointerException.
                return AddCardLink(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<AddCardLink?> {
                return arrayOfNulls(size)
            }
        }
    }
}
