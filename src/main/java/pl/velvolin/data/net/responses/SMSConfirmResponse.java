/*
 * Response to an SMS confirmation that adds a success URL and a user id to the fields and errors
 * of its base class. The object is parcelled by writing the base-class state first and then its
 * own two strings. The Parcel constructor reads them back in that same order.
 */
package pl.velvolin.data.net.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SMSConfirmResponse extends BaseResponseWithErrors {
    @JsonProperty("successUrl")
    private String successUrl;

    @JsonProperty("user_id")
    private String userId;


    public String getUserId() {
        return userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base state has to come first, because the constructor below calls super(in) before
        // it reads successUrl and userId.
        super.writeToParcel(dest, flags);
        dest.writeString(this.successUrl);
        dest.writeString(this.userId);
    }

    public SMSConfirmResponse() {
    }

    protected SMSConfirmResponse(Parcel in) {
        super(in);
        // Order here must match writeToParcel exactly, or the two strings end up in each other's
        // fields.
        this.successUrl = in.readString();
        this.userId = in.readString();
    }

    public static final Parcelable.Creator<SMSConfirmResponse> CREATOR = new Parcelable.Creator<SMSConfirmResponse>() {
        @Override
        public SMSConfirmResponse createFromParcel(Parcel source) {
            return new SMSConfirmResponse(source);
        }

        @Override
        public SMSConfirmResponse[] newArray(int size) {
            return new SMSConfirmResponse[size];
        }
    };
}
