/*
 * Holds one page of observed searches, with list metadata, pagination links and an optional error,
 * and flattens all of it into a Parcel. The list is written as a count followed by each item. The
 * metadata and the pagination each go behind a 1/0 presence marker, and the error comes last;
 * CREATOR reads them in exactly that order. nextPage and thisPage read the pagination's next and
 * self links, and totalCount comes from the metadata's a().
 */
package pl.velvolin.data.net.responses.openapi

import android.os.Parcel
import android.os.Parcelable
import pl.norravia.base.data.BaseError
import pl.norravia.base.data.d
import pl.velvolin.app.observed.data.ObservedSearchListMetadataModel
import pl.velvolin.data.openapi.ObservedSearch

class ObservedSearchesModel(val data: List<ObservedSearch> = emptyList(),
                            val metadata: ObservedSearchListMetadataModel? = null,
                            val pagination: Pagination? = null,
                            override var error: BaseError? = null
) : d, Parcelable {

    /**
     * Null whenever pagination is absent or has no next link.
     */
    val nextPage: String?
        get() = pagination?.next

    val thisPage: String?
        get() = pagination?.self

    val totalCount: Int?
        get() = metadata?.a()

    /**
     * Depends only on error, so an empty data list still counts as valid data.
     */
    override fun isDataValid(): Boolean {
        return isValid()
    }

    override fun isValid(): Boolean {
        return error == null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count goes first so the reader knows how many items to read; an empty list writes
        // just 0.
        dest.writeInt(data.size)
        data.forEach {
            // Items are written with flags 0 and with no class names, so each one must be read
            // back with ObservedSearch.CREATOR.
            it.writeToParcel(dest, 0)
        }

        if (metadata != null) {
            dest.writeInt(1)
            metadata.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        if (pagination != null) {
            dest.writeInt(1)
            pagination.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        // Written last with its class name; a null error reads back as null.
        dest.writeParcelable(error, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ObservedSearchesModel> {
            override fun createFromParcel(parcel: Parcel): ObservedSearchesModel {
                val size = parcel.readInt()
                // The count from the parcel sets the list's initial capacity before the items are
                // read.
                val data = ArrayList<ObservedSearch>(size)
                for (i in 0 until size) {
                    data.add(ObservedSearch.CREATOR.createFromParcel(parcel))
                }

                val metadata = if (parcel.readInt() != 0) {
                    ObservedSearchListMetadataModel.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }

                val pagination = if (parcel.readInt() != 0) {
                    Pagination.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }

                // Uses this class's loader to resolve the BaseError class name that
                // writeParcelable stored.
                val error = parcel.readParcelable<BaseError>(ObservedSearchesModel::class.java.classLoader)

                return ObservedSearchesModel(data, metadata, pagination, error)
            }

            override fun newArray(size: Int): Array<ObservedSearchesModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Carries the self and next page links; either may be null, and they are parcelled in that
     * order.
     */
    class Pagination(val self: String? = null,
                     val next: String? = null) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(self)
            dest.writeString(next)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Pagination> {
                override fun createFromParcel(parcel: Parcel): Pagination {
                    return Pagination(
                            parcel.readString(),
                            parcel.readString())
                }

                override fun newArray(size: Int): Array<Pagination?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
