/*
 * Holds link strings read from JSON by Jackson, which ignores unknown fields, and lets them travel
 * between Android components as a Parcelable.
 */
package pl.velvolin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfirmAdLinks implements Parcelable {

    @JsonProperty("edit")
    public String edit;
    @JsonProperty("view")
    public String view;
    @JsonProperty("limit")
    public String limit;
    @JsonProperty("payment")
    public String payment;

    /**
     * Jackson uses this no-argument constructor to create the object before filling the annotated
     * fields.
     */
    public ConfirmAdLinks() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, or values would
        // land in the wrong fields.
        dest.writeString(this.edit);
        dest.writeString(this.view);
        dest.writeString(this.limit);
        dest.writeString(this.payment);
    }

    protected ConfirmAdLinks(Parcel in) {
        this.edit = in.readString();
        this.view = in.readString();
        this.limit = in.readString();
        this.payment = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ConfirmAdLinks> CREATOR = new Parcelable.Creator<ConfirmAdLinks>() {
        @Override
        public ConfirmAdLinks createFromParcel(Parcel source) {
            return new ConfirmAdLinks(source);
        }

        @Override
        public ConfirmAdLinks[] newArray(int size) {
            return new ConfirmAdLinks[size];
        }
    };
}
