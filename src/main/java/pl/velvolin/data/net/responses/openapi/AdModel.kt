/*
 * Wraps an Ad with an optional error and metadata and exposes the ad through the d<Ad> getter and
 * the validity checks. The ad is parcelled by hand behind a 1/0 presence marker; error and
 * metadata then follow through writeParcelable. Creator reads them back in that order.
 */
package pl.velvolin.data.net.responses.openapi

import android.os.Parcel
import android.os.Parcelable
import n.a.b.d.d
import pl.norravia.base.data.BaseError
import pl.velvolin.data.openapi.Ad
import pl.velvolin.data.openapi.MetadataModel

class AdModel(private var data: Ad? = null,
              override var error: BaseError? = null,
              var metadata: MetadataModel? = null) : Parcelable, d<Ad>, pl.norravia.base.data.d {

    override fun getData(): Ad? {
        return data
    }

    /**
     * Needs both no error and a non-null ad; isValid alone checks only the error.
     */
    override fun isDataValid(): Boolean {
        return isValid() && data != null
    }

    override fun isValid(): Boolean {
        return error == null
    }

    fun setData(data: Ad?) {
        this.data = data
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The int marker tells createFromParcel whether an Ad follows, because the Ad is written
        // field by field with no class name.
        if (data != null) {
            parcel.writeInt(1)
            data!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeParcelable(error, flags)
        parcel.writeParcelable(metadata, flags)
    }

    class Creator : Parcelable.Creator<AdModel> {
        override fun createFromParcel(parcel: Parcel): AdModel {
            // Arguments are evaluated left to right, which matches the write order: ad, error,
            // metadata.
            return AdModel(
                    (if (parcel.readInt() != 0) Ad.CREATOR.createFromParcel(parcel) else null),
                    parcel.readParcelable(AdModel::class.java.classLoader),
                    parcel.readParcelable(AdModel::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<AdModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AdModel> = Creator()
    }
}
