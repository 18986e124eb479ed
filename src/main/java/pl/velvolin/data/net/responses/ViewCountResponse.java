/*
 * Holds a view count together with the advertiser's online status and message response-time data,
 * parsed from JSON. It is also a Parcelable that writes its four fields in a fixed order. The
 * Parcel constructor reads them back in that same order.
 */
package pl.velvolin.data.net.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ViewCountResponse implements Parcelable {
    @JsonProperty("views")
    private long count;
    @JsonProperty("user_online_status")
    private String userStatus;
    @JsonProperty("is_online")
    private Boolean userOnline;
    @JsonProperty("message_response_time")
    private MessageResponseTimeModel messageResponseTimeModel;

    public long getCount() {
        return count;
    }

    /**
     * Returns the decimal text of the count; for example, 1234 gives "1234".
     */
    public String getCountText() {
        return String.valueOf(count);
    }

    public MessageResponseTimeModel getMessageResponseTimeModel() {
        return messageResponseTimeModel;
    }

    public Boolean getUserOnline() {
        return userOnline;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public ViewCountResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.count);
        dest.writeString(this.userStatus);
        // writeValue is used so that a null Boolean can be written, which writeLong or writeInt
        // could not carry.
        dest.writeValue(this.userOnline);
        // The nested model must itself be Parcelable; readParcelable below uses its class loader
        // to rebuild it.
        dest.writeParcelable(this.messageResponseTimeModel, flags);
    }

    protected ViewCountResponse(Parcel in) {
        this.count = in.readLong();
        this.userStatus = in.readString();
        // The cast can give null when is_online was missing, so callers must check before
        // unboxing.
        this.userOnline = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.messageResponseTimeModel = in.readParcelable(MessageResponseTimeModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<ViewCountResponse> CREATOR = new Parcelable.Creator<ViewCountResponse>() {
        @Override
        public ViewCountResponse createFromParcel(Parcel source) {
            return new ViewCountResponse(source);
        }

        @Override
        public ViewCountResponse[] newArray(int size) {
            return new ViewCountResponse[size];
        }
    };
}
