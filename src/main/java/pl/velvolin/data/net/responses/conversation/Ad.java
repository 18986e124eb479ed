/*
 * Models a conversation's ad for Jackson, which skips every key because no fields are declared,
 * and as a Parcelable whose write and read steps are both empty.
 */
package pl.velvolin.data.net.responses.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The ad a conversation is about.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ad implements Parcelable {

    public Ad() {
    }

    protected Ad(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Ad> CREATOR = new Creator<Ad>() {
        @Override
        public Ad createFromParcel(Parcel in) {
            // The Parcel constructor consumes no bytes, which matches the empty writeToParcel.
            return new Ad(in);
        }

        @Override
        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };
}
