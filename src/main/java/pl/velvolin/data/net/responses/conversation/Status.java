/*
 * Stands for a conversation's state; Jackson maps it with all keys ignored because no fields
 * exist, and it passes through a Parcel as an empty record.
 */
package pl.velvolin.data.net.responses.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The state of a conversation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Status implements Parcelable {

    public Status() {
    }

    protected Status(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            // Built through the Parcel constructor, which reads no data, matching writeToParcel.
            return new Status(in);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}
