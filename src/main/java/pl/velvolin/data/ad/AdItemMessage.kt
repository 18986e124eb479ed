package pl.velvolin.data.ad

import android.os.Parcel
import android.os.Parcelable

/**
 * A message shown on an ad instead of its contact buttons; its search parameters, when it has
 * any, lead to a list of ads.
 */
class AdItemMessage(val text: String?, val params: Map<String, String>) : Parcelable {
    fun hasParams(): Boolean = params.isNotEmpty()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeBundle(android.os.Bundle().apply { params.forEach { (k, v) -> putString(k, v) } })
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AdItemMessage> {
            override fun createFromParcel(source: Parcel): AdItemMessage {
                val text = source.readString()
                val bundle = source.readBundle(AdItemMessage::class.java.classLoader)!!
                return AdItemMessage(text, bundle.keySet().associateWith { bundle.getString(it).orEmpty() })
            }

            override fun newArray(size: Int): Array<AdItemMessage?> = arrayOfNulls(size)
        }
    }
}
