/*
 * Holds a card id and its masked number, read from JSON by Jackson with unknown fields skipped,
 * and passed between Android components as a Parcelable. writeToParcel and CREATOR must use the
 * same field order: id first, then panMasked.
 */
package pl.velvolin.features.safedeal.data.api

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Karta z zamaskowanym numerem ([panMasked]).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Card(
    @JsonProperty("id")
    val id: String? = null,
    @JsonProperty("panMasked")
    private val panMasked: String = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(panMasked)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Card> {
            override fun createFromParcel(parcel: Parcel): Card {
                // panMasked is never null when written, so the second read is non-null for parcels
                // this class produced, while id may come back null.
                return Card(parcel.readString(), parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Card?> {
                return arrayOfNulls(size)
            }
        }
    }
}
