package pl.norravia.location.map.model

import android.os.Parcel
import android.os.Parcelable

/**
 * An object shown on a map: type 1 is a placemark with its label, 2 a circle of radius metres
 * around the location, 3 both.
 */
data class MapObject(val type: Int, val location: Location, val radius: Float, val label: String?) : Parcelable {

    data class Location(val latitude: Double, val longitude: Double)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeDouble(location.latitude)
        parcel.writeDouble(location.longitude)
        parcel.writeFloat(radius)
        parcel.writeString(label)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MapObject> {
        override fun createFromParcel(parcel: Parcel): MapObject = MapObject(
            parcel.readInt(), Location(parcel.readDouble(), parcel.readDouble()), parcel.readFloat(), parcel.readString()
        )

        override fun newArray(size: Int): Array<MapObject?> = arrayOfNulls(size)
    }
}
