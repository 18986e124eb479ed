/*
 * Carries the distance part of a no-result suggestion, which is a distance value, a count and a
 * display label, between JSON and Android parcels.
 */
package pl.velvolin.data.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NoResultDistance implements Parcelable {

    /**
     * Primitive ints default to 0 when the JSON omits "dist" or "counter".
     */
    @JsonProperty("dist")
    public int distValue;

    @JsonProperty("counter")
    public int counter;

    @JsonProperty("counter_label")
    public String counterLabel;

    public NoResultDistance() {
    }

    /**
     * Mirrors writeToParcel: two ints, then a string, read back in the same order.
     */
    NoResultDistance(Parcel in) {
        distValue = in.readInt();
        counter = in.readInt();
        counterLabel = in.readString();
    }

    public static final Creator<NoResultDistance> CREATOR = new Creator<NoResultDistance>() {
        @Override
        public NoResultDistance createFromParcel(Parcel in) {
            return new NoResultDistance(in);
        }

        @Override
        public NoResultDistance[] newArray(int size) {
            return new NoResultDistance[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here must match the parcel constructor, so a new field has to be added at the
        // same place on both sides.
        parcel.writeInt(distValue);
        parcel.writeInt(counter);
        parcel.writeString(counterLabel);
    }
}
