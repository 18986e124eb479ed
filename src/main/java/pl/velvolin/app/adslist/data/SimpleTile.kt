/*
 * A list item holding one title that can be written to and read from a Parcel; a null string read
 * back becomes an empty title.
 */
package pl.velvolin.app.adslist.data

import android.os.Parcel
import android.os.Parcelable
import pl.velvolin.data.AdListItem

/**
 * A list tile with a line of text.
 */
class SimpleTile(val title: String) : AdListItem() {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SimpleTile> {
            override fun createFromParcel(source: Parcel) = SimpleTile(source.readString() ?: "")
            override fun newArray(size: Int) = arrayOfNulls<SimpleTile>(size)
        }
    }
}
