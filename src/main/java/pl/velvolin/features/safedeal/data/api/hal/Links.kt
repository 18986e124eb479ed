/*
 * Holds the optional add-card link and parcels it behind a presence flag, so a null link survives
 * a parcel round trip.
 */
package pl.velvolin.features.safedeal.data.api.hal

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Linki HAL.
 *
 * @property addCard link do dodawania karty
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Links(@JsonProperty("addCard") val addCard: AddCardLink? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (addCard != null) {
            // The flag comes first: 1 followed by the link's string, or 0 alone; the reader treats
            // any non-zero value as present.
            parcel.writeInt(1)
            // Writes the nested link inline rather than with writeParcelable, so the reader calls
            // AddCardLink.CREATOR directly and no class name is stored.
            addCard.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Links> {
            override fun createFromParcel(parcel: Parcel): Links {
                return Links(
                    if (parcel.readInt() != 0) AddCardLink.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<Links?> {
                return arrayOfNulls(size)
            }
        }
    }
}
