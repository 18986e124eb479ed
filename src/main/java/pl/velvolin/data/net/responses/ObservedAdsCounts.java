/*
 * Holds two counts, one of observed ads and one of observed searches, read from the JSON keys
 * "ads" and "searches". It can also travel between Android components as a Parcelable.
 */
package pl.velvolin.data.net.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ObservedAdsCounts implements Parcelable {
    @JsonProperty("ads")
    public Integer adsCount;

    @JsonProperty("searches")
    public Integer searchesCount;

    public ObservedAdsCounts() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with each value, so a null count survives the round trip.
        dest.writeValue(this.adsCount);
        dest.writeValue(this.searchesCount);
    }

    protected ObservedAdsCounts(Parcel in) {
        // Reads must follow the write order: ads first, then searches.
        this.adsCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.searchesCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<ObservedAdsCounts> CREATOR = new Parcelable.Creator<ObservedAdsCounts>() {
        @Override
        public ObservedAdsCounts createFromParcel(Parcel source) {
            return new ObservedAdsCounts(source);
        }

        @Override
        public ObservedAdsCounts[] newArray(int size) {
            return new ObservedAdsCounts[size];
        }
    };
}
