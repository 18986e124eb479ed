/*
 * Carries a server message's alert title and text, which Jackson fills from the "title" and "text"
 * keys while ignoring unknown keys, and passes them between Android components as a Parcelable.
 */
package pl.velvolin.data.apimessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The alert of a server message: its title and text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Alert implements Parcelable {
    @JsonProperty("title")
    public String title;

    @JsonProperty("text")
    public String text;

    public Alert() {
    }

    protected Alert(Parcel in) {
        // The read order must match writeToParcel, title first and then text; changing only one
        // side swaps the two strings.
        title = in.readString();
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Alert> CREATOR = new Creator<Alert>() {
        @Override
        public Alert createFromParcel(Parcel in) {
            return new Alert(in);
        }

        @Override
        public Alert[] newArray(int size) {
            return new Alert[size];
        }
    };
}
