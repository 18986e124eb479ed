/*
 * Parcelable list item carrying a page string and a list of container names, written and read in
 * the same order so the pair survives being passed through a Parcel.
 */
package pl.velvolin.app.baxterads

import android.os.Parcel
import android.os.Parcelable

import pl.velvolin.data.AdListItem

class BaxterAdTile(
        private val page: String,
        val containers: List<String>
) : AdListItem() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(page)
        dest.writeStringList(containers)
    }

    companion object {
        @JvmField
		val CREATOR: Parcelable.Creator<BaxterAdTile> = BaxterAdTileCreator()
    }

    class BaxterAdTileCreator : Parcelable.Creator<BaxterAdTile> {
		override fun createFromParcel(source: Parcel): BaxterAdTile {
            // Fields are read in write order, page then containers; a null from the parcel becomes
            // an empty string or an empty list.
            return BaxterAdTile(
                    source.readString() ?: "",
                    source.createStringArrayList() ?: arrayListOf()
            )
        }

        override fun newArray(size: Int): Array<BaxterAdTile?> {
            return arrayOfNulls(size)
        }
    }
}
