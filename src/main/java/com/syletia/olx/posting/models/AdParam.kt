/*
 * Holds one ad parameter that Jackson builds from JSON and that can also round-trip through a
 * Parcel. The raw value map stays private and is read through label and through valueParam, whose
 * ValueParam subclass is chosen from type. writeToParcel writes key, name, type, value and then
 * the listable flag, and the private Parcel constructor reads them back in that same order, so the
 * two must change together.
 */
package com.syletia.olx.posting.models

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class AdParam(
    @param:JsonProperty("key") val key: String,
    @param:JsonProperty("name") val name: String?,
    @param:JsonProperty("type") val type: String,
    @param:JsonProperty("value") private val value: HashMap<String, Any>
) : Parcelable {
    /**
     * Lazy, so the ValueParam is built on the first read, after type and value are set, and later
     * reads reuse the same instance.
     */
    val valueParam by lazy { createValueParam() }

    /** The label of the parameter's value. */
    val label: String?
        get() = value["label"] as? String

    /** Whether listings show the parameter. */
    @set:JsonProperty("listable")
    var isListable: Boolean = false

    val isCheckbox: Boolean
        get() = type == "checkbox"

    private fun createValueParam(): ValueParam {
        return when (type) {
            "salary" -> SalaryValueParam(value)
            "checkboxes" -> ListValueParam(value)
            "price" -> PriceValueParam(value)
            else -> SimpleValueParam(value)
        }
    }

    private constructor(parcel: Parcel) : this(
        parcel.readString() as String,
        parcel.readString(),
        parcel.readString() as String,
        parcel.readSerializable() as? HashMap<String, Any> ?: HashMap()
    ) {
        isListable = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(name)
        dest.writeString(type)
        dest.writeSerializable(value)
        dest.writeByte(if (isListable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AdParam> {
            override fun createFromParcel(source: Parcel): AdParam {
                return AdParam(source)
            }

            override fun newArray(size: Int): Array<AdParam?> {
                return arrayOfNulls(size)
            }
        }
    }
}
