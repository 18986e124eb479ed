/*
 * Carries recipient details that Jackson fills through the no-argument constructor and property
 * setters, and that are parcelled as six strings. The parcel constructor reads fields in exactly
 * the order writeToParcel writes them, so adding or reordering a field means changing both methods
 * together.
 */
package pl.velvolin.features.safedeal.data.api

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Dane odbiorcy przesyłki. [shippingMethod] nie jest zapisywane do Parcel.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Recipient() : Parcelable {

    @JsonProperty("firstName")
    var firstName: String? = ""
    @JsonProperty("lastName")
    var lastName: String? = ""
    @JsonProperty("patronymic")
    var patronymic: String? = ""
    @JsonProperty("email")
    var email: String = ""
    @JsonProperty("cityId")
    var cityId: String? = ""
    @JsonProperty("officeId")
    var officeId: String? = ""
    @JsonProperty("shippingMethod")
    var shippingMethod: String = ""

    /**
     * Runs the primary constructor first, so shippingMethod keeps its default empty string after
     * unparcelling.
     */
    constructor(parcel: Parcel) : this() {
        firstName = parcel.readString()
        lastName = parcel.readString()
        patronymic = parcel.readString()
        // email is non-null, so a null read becomes an empty string, while the other nullable
        // fields keep a null exactly as read.
        email = parcel.readString() ?: ""
        cityId = parcel.readString()
        officeId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(patronymic)
        parcel.writeString(email)
        parcel.writeString(cityId)
        parcel.writeString(officeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Recipient> {
            // Delegates to the secondary constructor, which does all the field reading.
            override fun createFromParcel(source: Parcel) = Recipient(source)
            override fun newArray(size: Int) = arrayOfNulls<Recipient>(size)
        }
    }

}
