/*
 * A common API response envelope that Jackson fills from the status, message and errorType keys,
 * skipping any unknown keys. The same three strings are parcelled in that order. The status and
 * error strings are turned into enums lazily on first access.
 */
package pl.velvolin.data.net.responses

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
open class BaseResponse : Parcelable {
    @field:JsonProperty("status")
    open var status: String? = null
        protected set
    @field:JsonProperty("message")
    var message: String? = null
    @field:JsonProperty("errorType")
    var errorType: String? = null
        protected set

    /**
     * Computed once on first read; a later change to status through the protected setter is not
     * reflected here.
     */
    val statusType: ResponseStatus? by lazy { ResponseStatus.fromName(status) }
    val errorTypeEnum: ErrorType? by lazy { ErrorType.fromName(errorType) }

    constructor()

    constructor(status: String?, message: String?, errorType: String?) {
        this.status = status
        this.message = message
        this.errorType = errorType
    }

    /**
     * Reads in the order writeToParcel writes: status, message, errorType.
     */
    protected constructor(parcel: Parcel) {
        status = parcel.readString()
        message = parcel.readString()
        errorType = parcel.readString()
    }

    /**
     * Compares the lazily parsed status with ResponseStatus.Success; any other value, including
     * null, gives false.
     */
    fun isSucceeded(): Boolean = statusType == ResponseStatus.Success

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status)
        dest.writeString(message)
        dest.writeString(errorType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaseResponse> = object : Parcelable.Creator<BaseResponse> {
            override fun createFromParcel(parcel: Parcel): BaseResponse {
                return BaseResponse(parcel)
            }

            override fun newArray(size: Int): Array<BaseResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
