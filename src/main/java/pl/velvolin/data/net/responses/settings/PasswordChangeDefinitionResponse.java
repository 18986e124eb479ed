/*
 * Carries two booleans read from the has_password and has_rules keys and passes them between
 * components as a Parcelable. Unlike the other settings responses here, both flags have setters,
 * so a caller can change them after parsing and before the object is parceled.
 */
package pl.velvolin.data.net.responses.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PasswordChangeDefinitionResponse implements Parcelable {

    @JsonProperty("has_password")
    private boolean hasPassword;
    @JsonProperty("has_rules")
    private boolean hasRules;

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public boolean isHasRules() {
        return hasRules;
    }

    public void setHasRules(boolean hasRules) {
        this.hasRules = hasRules;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes hasPassword then hasRules, one byte each, matching the read order in the Parcel
        // constructor. A JSON key that is missing leaves its flag false, and false is written as
        // 0.
        dest.writeByte(hasPassword ? (byte) 1 : (byte) 0);
        dest.writeByte(hasRules ? (byte) 1 : (byte) 0);
    }

    public PasswordChangeDefinitionResponse() {
    }

    /**
     * Any non-zero byte reads back as true.
     */
    PasswordChangeDefinitionResponse(Parcel in) {
        this.hasPassword = in.readByte() != 0;
        this.hasRules = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PasswordChangeDefinitionResponse> CREATOR = new Parcelable.Creator<PasswordChangeDefinitionResponse>() {
        public PasswordChangeDefinitionResponse createFromParcel(Parcel source) {
            return new PasswordChangeDefinitionResponse(source);
        }

        public PasswordChangeDefinitionResponse[] newArray(int size) {
            return new PasswordChangeDefinitionResponse[size];
        }
    };
}
