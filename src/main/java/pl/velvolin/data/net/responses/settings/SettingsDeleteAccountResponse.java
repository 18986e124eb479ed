/*
 * Holds the single removehash value of an account-deletion settings response, filled by Jackson
 * from JSON with unknown properties ignored, and carried between Android components as a
 * Parcelable.
 */
package pl.velvolin.data.net.responses.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SettingsDeleteAccountResponse implements Parcelable {

    @JsonProperty("removehash")
    private String removehash;

    public String getRemovehash() {
        return removehash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only removehash, and the Parcel constructor reads it back in the same position,
        // so any new field must be added to both in the same order.
        dest.writeString(this.removehash);
    }

    public SettingsDeleteAccountResponse() {
    }
    SettingsDeleteAccountResponse(Parcel parcel) {
        removehash = parcel.readString();
    }

    /**
     * Rebuilds instances through the package-private Parcel constructor when Android unparcels
     * this type.
     */
    public static final Parcelable.Creator<SettingsDeleteAccountResponse> CREATOR
            = new Parcelable.Creator<SettingsDeleteAccountResponse>() {
        public SettingsDeleteAccountResponse createFromParcel(Parcel parcel) {
            return new SettingsDeleteAccountResponse(parcel);
        }

        public SettingsDeleteAccountResponse[] newArray(int size) {
            return new SettingsDeleteAccountResponse[size];
        }
    };
}
