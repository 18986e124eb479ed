/*
 * A listing summary with a title, id, price and an optional photo and seller id. It can be read by
 * Jackson, which ignores unknown keys, handled by kotlinx serialization, or passed as a
 * Parcelable.
 */
package pl.velvolin.data.openapi.safedeal

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.serialization.Serializable

@Serializable
@JsonIgnoreProperties(ignoreUnknown = true)
class Ad(
    @JsonProperty("title") val title: String,
    @JsonProperty("id") val id: String,
    @JsonProperty("price") val price: Float,
    @JsonProperty("photo") val photo: String? = null,
    @JsonProperty("sellerId") val sellerId: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(id)
        parcel.writeFloat(price)
        parcel.writeString(photo)
        parcel.writeString(sellerId)
    }

    /**
     * The companion object itself is named CREATOR, so it serves as the static Parcelable creator.
     * It reads fields in the order writeToParcel writes them. title and id use !!, so a null in
     * those slots throws.
     */
    companion object CREATOR : Parcelable.Creator<Ad> {

        override fun createFromParcel(parcelFrom: Parcel): Ad =
            Ad(
                title = parcelFrom.readString()!!,
                id = parcelFrom.readString()!!,
                price = parcelFrom.readFloat(),
                photo =  parcelFrom.readString(),
                sellerId = parcelFrom.readString()
            )

        override fun newArray(size: Int): Array<Ad?> =
            arrayOfNulls(size)
    }
}
