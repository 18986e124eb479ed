/*
 * Holds four flags that decide whether an ad can be bought with delivery, and passes them between
 * components as a Parcelable. The flags travel as one boolean array in constructor order, and
 * createFromParcel reads them into an array of size four. The two sizes must match, or
 * readBooleanArray throws.
 */
package pl.velvolin.data.openapi.safedeal

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/** Whether an ad can be bought with delivery now, and why not. */
@Serializable
data class SafeDealAdStatus(
    val isAvailable: Boolean,
    val isAdBlocked: Boolean,
    val isReserved: Boolean,
    val isUserBlocked: Boolean
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeBooleanArray(booleanArrayOf(isAvailable, isAdBlocked, isReserved, isUserBlocked))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SafeDealAdStatus> {
        override fun createFromParcel(parcel: Parcel): SafeDealAdStatus =
            BooleanArray(4).also { parcel.readBooleanArray(it) }.let { SafeDealAdStatus(it[0], it[1], it[2], it[3]) }

        override fun newArray(size: Int): Array<SafeDealAdStatus?> = arrayOfNulls(size)
    }
}
