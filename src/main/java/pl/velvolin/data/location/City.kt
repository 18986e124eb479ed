/*
 * Extends the parent's parcel layout with city id, district id and a districts flag, appended
 * after the parent's fields, so the parcel constructor and writeToParcel must keep the same order.
 * The districts flag also decides whether isNextVisible reports true.
 */
package pl.velvolin.data.location

import android.os.Parcel
import android.os.Parcelable

open class City : Region {

    companion object {
        @Suppress("unused")
        private const val serialVersionUID = 4813094727774769776L

        @JvmField
        var CREATOR: Parcelable.Creator<City> = object : Parcelable.Creator<City> {
            override fun createFromParcel(parcel: Parcel): City {
                return City(parcel)
            }

            override fun newArray(size: Int): Array<City?> {
                return arrayOfNulls(size)
            }
        }
    }

    var cityId: String? = null
    var hasDistricts: Boolean = false

    // "0" is reported as an empty district id
    var districtId: String? = null
        get() {
            // writeToParcel reads through this getter, so a stored "0" is written as "" and comes
            // back as "".
            return if ("0" == field) {
                ""
            } else {
                field
            }
        }

    override fun isNextVisible() = hasDistricts

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        cityId = parcel.readString()
        districtId = parcel.readString()
        // Parcel.readBoolean and writeBoolean need API level 29 or later.
        hasDistricts = parcel.readBoolean()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parent fields are written first, matching the constructor, which calls super(parcel)
        // before reading its own fields.
        super.writeToParcel(dest, flags)
        dest.writeString(cityId)
        dest.writeString(districtId)
        dest.writeBoolean(hasDistricts)
    }

    override fun describeContents() = 0
}
