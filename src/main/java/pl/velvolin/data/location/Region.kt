/*
 * Adds Parcelable support for regions to BaseLocation, and both constructors only call the base
 * ones.
 */
package pl.velvolin.data.location

import android.os.Parcel
import android.os.Parcelable

/**
 * A region of the location tree.
 */
open class Region : BaseLocation {

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Region> = object : Parcelable.Creator<Region> {
            // Rebuilds the region through the Parcel constructor, which leaves all the reading to
            // BaseLocation.
            override fun createFromParcel(parcel: Parcel): Region = Region(parcel)

            override fun newArray(size: Int): Array<Region?> = arrayOfNulls(size)
        }
    }
}
