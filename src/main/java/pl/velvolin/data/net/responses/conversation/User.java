/*
 * Represents the other party of a conversation; Jackson ignores all of its keys because nothing is
 * declared to hold them, and its Parcel form carries no data.
 */
package pl.velvolin.data.net.responses.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The other party of a conversation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Parcelable {

    public User() {
    }

    protected User(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            // Returns a sized array with null slots, as the Parcelable array contract requires.
            return new User[size];
        }
    };
}
