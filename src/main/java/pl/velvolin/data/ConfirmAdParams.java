/*
 * Holds ad confirmation parameters as strings parsed from JSON by Jackson, ignoring unknown
 * fields, and passes them between Android components as a Parcelable.
 */
package pl.velvolin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfirmAdParams implements Parcelable {

    @JsonProperty("id")
    public String id;
    @JsonProperty("is_logged")
    public String isLogged;
    /**
     * The JSON key "edit" is read into ad_status.
     */
    @JsonProperty("edit")
    public String ad_status;
    @JsonProperty("active_by_packet")
    public String activeByPacket;

    /**
     * Jackson creates the object through this constructor and then sets the annotated fields.
     */
    public ConfirmAdParams() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them, so the two must
        // change together.
        dest.writeString(this.id);
        dest.writeString(this.isLogged);
        dest.writeString(this.ad_status);
        dest.writeString(this.activeByPacket);
    }

    protected ConfirmAdParams(Parcel in) {
        this.id = in.readString();
        this.isLogged = in.readString();
        this.ad_status = in.readString();
        this.activeByPacket = in.readString();
    }

    /**
     * Android reads this static CREATOR to rebuild instances; newArray backs typed arrays.
     */
    public static final Parcelable.Creator<ConfirmAdParams> CREATOR = new Parcelable.Creator<ConfirmAdParams>() {
        @Override
        public ConfirmAdParams createFromParcel(Parcel source) {
            return new ConfirmAdParams(source);
        }

        @Override
        public ConfirmAdParams[] newArray(int size) {
            return new ConfirmAdParams[size];
        }
    };
}
