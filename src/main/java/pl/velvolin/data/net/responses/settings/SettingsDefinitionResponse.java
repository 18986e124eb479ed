/*
 * Holds nine flags, one for each settings_ key in the JSON, and parcels them as nine bytes.
 * writeToParcel and the Parcel constructor walk the fields in declaration order, from personal
 * through changePhone. A key missing from the JSON leaves its flag false, and unknown keys are
 * ignored.
 */
package pl.velvolin.data.net.responses.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SettingsDefinitionResponse implements Parcelable {
    @JsonProperty("settings_personal")
    boolean personal;

    @JsonProperty("settings_password")
    boolean password;

    @JsonProperty("settings_changeemail")
    boolean changeMail;

    /**
     * Filled from settings_notifications; no key with mail in its name exists for it.
     */
    @JsonProperty("settings_notifications")
    boolean mailNotifications;

    @JsonProperty("settings_invoice")
    boolean invoice;

    @JsonProperty("settings_gg")
    boolean gg;

    @JsonProperty("settings_sms")
    boolean sms;

    @JsonProperty("settings_delete")
    boolean delete;

    @JsonProperty("settings_changephone")
    boolean changePhone;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nine writes, one byte per flag. On the reading side, the order is the only thing that ties
     * each byte to its field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(personal ? (byte) 1 : (byte) 0);
        dest.writeByte(password ? (byte) 1 : (byte) 0);
        dest.writeByte(changeMail ? (byte) 1 : (byte) 0);
        dest.writeByte(mailNotifications ? (byte) 1 : (byte) 0);
        dest.writeByte(invoice ? (byte) 1 : (byte) 0);
        dest.writeByte(gg ? (byte) 1 : (byte) 0);
        dest.writeByte(sms ? (byte) 1 : (byte) 0);
        dest.writeByte(delete ? (byte) 1 : (byte) 0);
        dest.writeByte(changePhone ? (byte) 1 : (byte) 0);
    }

    /**
     * No-argument constructor for Jackson, which then sets the package-private fields through
     * their annotations.
     */
    public SettingsDefinitionResponse() {
    }

    public boolean isPersonal() {
        return personal;
    }

    public boolean isPassword() {
        return password;
    }

    public boolean isChangeMail() {
        return changeMail;
    }

    public boolean isMailNotifications() {
        return mailNotifications;
    }

    public boolean isInvoice() {
        return invoice;
    }

    public boolean isGg() {
        return gg;
    }

    public boolean isSms() {
        return sms;
    }

    public boolean isDelete() {
        return delete;
    }

    public boolean isChangePhone() {
        return changePhone;
    }

    /**
     * Reads the bytes back in the written order and treats any non-zero byte as true, so a byte of
     * 1 at the seventh position makes isSms() return true.
     */
    SettingsDefinitionResponse(Parcel in) {
        this.personal = in.readByte() != 0;
        this.password = in.readByte() != 0;
        this.changeMail = in.readByte() != 0;
        this.mailNotifications = in.readByte() != 0;
        this.invoice = in.readByte() != 0;
        this.gg = in.readByte() != 0;
        this.sms = in.readByte() != 0;
        this.delete = in.readByte() != 0;
        this.changePhone = in.readByte() != 0;
    }

    /**
     * Android finds this static CREATOR field by name to rebuild the object; newArray returns an
     * array of nulls of the given size.
     */
    public static final Parcelable.Creator<SettingsDefinitionResponse> CREATOR = new Parcelable.Creator<SettingsDefinitionResponse>() {
        public SettingsDefinitionResponse createFromParcel(Parcel source) {
            return new SettingsDefinitionResponse(source);
        }

        public SettingsDefinitionResponse[] newArray(int size) {
            return new SettingsDefinitionResponse[size];
        }
    };
}
