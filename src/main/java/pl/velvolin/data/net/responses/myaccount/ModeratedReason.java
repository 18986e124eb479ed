/*
 * Holds the moderation reason attached to an ad, read by Jackson from a JSON object and passed
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must handle
 * label, canFix and reedit in the same order, because parcel values are matched by position only.
 */
package pl.velvolin.data.net.responses.myaccount;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModeratedReason implements Parcelable {
    @JsonProperty("label")
    public String label;

    @JsonProperty("can_fix")
    public boolean canFix;

    @JsonProperty("reedit")
    public String reedit;

    /**
     * No-argument constructor that Jackson uses before it sets the annotated public fields.
     */
    public ModeratedReason() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; canFix comes back true for any
     * non-zero byte.
     */
    ModeratedReason(Parcel in) {
        this.label = in.readString();
        this.canFix = in.readByte() != 0;
        this.reedit = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeByte(canFix ? (byte) 1 : (byte) 0);
        dest.writeString(this.reedit);
    }

    public static final Parcelable.Creator<ModeratedReason> CREATOR = new Parcelable.Creator<ModeratedReason>() {
        public ModeratedReason createFromParcel(Parcel source) {
            return new ModeratedReason(source);
        }

        public ModeratedReason[] newArray(int size) {
            return new ModeratedReason[size];
        }
    };
}
