/*
 * JSON- and Parcelable-mapped ad with four string fields. Jackson fills them by their
 * @JsonProperty keys, mapping "user_name" to userName and ignoring other keys, and the parcel
 * stores them in the order id, title, description, userName.
 */
package pl.velvolin.data.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An ad as the server gives it by its address: id, title, text and the seller's contact.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdItem implements Parcelable {
    @JsonProperty("id")
    public String id;

    @JsonProperty("title")
    public String title;

    @JsonProperty("description")
    public String description;

    @JsonProperty("user_name")
    public String userName;

    /**
     * Needed by Jackson, which builds the object empty and then sets the annotated fields.
     */
    public AdItem() {
    }

    /**
     * Package-private and reached through CREATOR; it reads in the same order that writeToParcel
     * writes.
     */
    AdItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        userName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of the four may be null and comes back null after reading.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(userName);
    }

    public static final Creator<AdItem> CREATOR = new Creator<AdItem>() {
        @Override
        public AdItem createFromParcel(Parcel in) {
            return new AdItem(in);
        }

        @Override
        public AdItem[] newArray(int size) {
            return new AdItem[size];
        }
    };
}
