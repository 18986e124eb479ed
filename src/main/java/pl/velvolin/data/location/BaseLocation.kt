/*
 * Holds the region id, name and details shared by location types and parcels them in one fixed
 * order that subclasses extend by calling super first; the class can also go through Java
 * serialization.
 */
package pl.velvolin.data.location

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

abstract class BaseLocation() : Parcelable, Serializable {

    companion object {
        @Suppress("unused")
        private const val serialVersionUID = -4144273258207998444L
    }

    var regionId: String? = null
    var name: String = ""
    var details: String? = null

    open fun isNextVisible(): Boolean = false

    fun regionIdIsEmpty(): Boolean {
        // Null, whitespace-only or exactly "0" count as empty, so "00" or " 0x" would not.
        return (regionId == null || regionId.isNullOrBlank() || "0" == regionId)
    }

    protected constructor(parcel: Parcel) : this() {
        regionId = parcel.readString()
        // Reads in the order writeToParcel writes; a null name falls back to "".
        name = parcel.readString() ?: ""
        details = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(regionId)
        dest.writeString(name)
        dest.writeString(details)
    }

    override fun describeContents(): Int = 0
}
