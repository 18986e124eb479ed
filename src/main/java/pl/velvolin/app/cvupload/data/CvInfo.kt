/*
 * Carries the server's CV record. Jackson fills it through the annotated constructor and skips
 * unknown JSON fields, and Android passes it between screens as a Parcelable.
 */
package pl.velvolin.app.cvupload.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The CV a user keeps on the server: its id and file name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CvInfo(@param:JsonProperty("id") val id: String, @param:JsonProperty("name") val name: String) : Parcelable {
    /**
     * Writes id, then name; createFromParcel reads them back in the same order, so the two must
     * change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CvInfo> {
            override fun createFromParcel(source: Parcel) = CvInfo(source.readString()!!, source.readString()!!)
            override fun newArray(size: Int): Array<CvInfo?> = arrayOfNulls(size)
        }
    }
}
