/*
 * Stores the four search parameters echoed in a no-result response (query, category, city and
 * general) as strings filled from JSON and passed through Android parcels.
 */
package pl.velvolin.data.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NoResultParams implements Parcelable {

    /**
     * Each field stays null when its JSON key is missing, and writeString and readString carry
     * null through the parcel unchanged.
     */
    @JsonProperty("query")
    public String query;

    @JsonProperty("category")
    public String category;

    @JsonProperty("city")
    public String city;

    @JsonProperty("general")
    public String general;

    public NoResultParams() {
    }

    /**
     * Reads the four strings in the order writeToParcel writes them. Swapping two lines on one
     * side silently swaps their values.
     */
    NoResultParams(Parcel in) {
        query = in.readString();
        category = in.readString();
        city = in.readString();
        general = in.readString();
    }

    public static final Creator<NoResultParams> CREATOR = new Creator<NoResultParams>() {
        @Override
        public NoResultParams createFromParcel(Parcel in) {
            return new NoResultParams(in);
        }

        @Override
        public NoResultParams[] newArray(int size) {
            return new NoResultParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(query);
        parcel.writeString(category);
        parcel.writeString(city);
        parcel.writeString(general);
    }
}
