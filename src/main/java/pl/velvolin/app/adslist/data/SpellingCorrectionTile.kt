package pl.velvolin.app.adslist.data

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.garletor.torg.R
import pl.velvolin.data.AdListItem

/**
 * "Did you mean" tile: the results were searched for the corrected query instead of the typed
 * one; a click hands on the corrected query.
 */
class SpellingCorrectionTile(val query: String, val correctedQuery: String) : AdListItem() {

    /** The label as HTML, the typed query in bold. */
    fun getLabel(context: Context): String =
        context.getString(R.string.spelling_correction_label, TextUtils.htmlEncode(query))

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(query)
        dest.writeString(correctedQuery)
    }

    interface OnCorrectionClickListener {
        fun onCorrectionClick(correctedQuery: String)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SpellingCorrectionTile> {
            override fun createFromParcel(source: Parcel) =
                SpellingCorrectionTile(source.readString() ?: "", source.readString() ?: "")
            override fun newArray(size: Int) = arrayOfNulls<SpellingCorrectionTile>(size)
        }
    }
}
