/*
 * Holds the "version" part of a server message (title, message text, button labels and package
 * name), filled by Jackson from JSON keys of the same names and ignoring unknown keys. It can be
 * written to a Parcel and rebuilt by CREATOR through the protected constructor, which reads the
 * four fields in exactly the order writeToParcel writes them.
 */
package pl.velvolin.data.apimessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Version implements Parcelable {

    @JsonProperty("title")
    public String title;

    @JsonProperty("message")
    public String message;

    @JsonProperty("buttons")
    public ArrayList<String> buttons;

    @JsonProperty("package_name")
    public String packageName;

    public Version() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.message);
        // The string list goes in between message and packageName; the constructor must read it at
        // the same position.
        dest.writeStringList(this.buttons);
        dest.writeString(this.packageName);
    }

    protected Version(Parcel in) {
        this.title = in.readString();
        this.message = in.readString();
        // createStringArrayList builds a new ArrayList from the parcel rather than filling an
        // existing one, so buttons is replaced as a whole.
        this.buttons = in.createStringArrayList();
        this.packageName = in.readString();
    }

    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };
}
