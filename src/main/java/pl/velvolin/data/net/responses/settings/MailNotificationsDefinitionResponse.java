/*
 * Holds three boolean mail settings parsed from the newsletter, notifications and alarms keys, and
 * carries them in a parcel as one byte each. writeToParcel and the Parcel constructor must keep
 * the order newsletter, notifications, alarms, because the bytes are matched by position only.
 */
package pl.velvolin.data.net.responses.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MailNotificationsDefinitionResponse implements Parcelable {
    /**
     * Fields are protected rather than private, so subclasses can read or set them directly;
     * Jackson fills them through the annotations.
     */
    @JsonProperty("newsletter")
    protected boolean newsletter;

    @JsonProperty("notifications")
    protected boolean notifications;

    @JsonProperty("alarms")
    protected boolean alarms;

    public boolean isNewsletter() {
        return newsletter;
    }

    public boolean isNotifications() {
        return notifications;
    }

    public boolean isAlarms() {
        return alarms;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(newsletter ? (byte) 1 : (byte) 0);
        dest.writeByte(notifications ? (byte) 1 : (byte) 0);
        dest.writeByte(alarms ? (byte) 1 : (byte) 0);
    }

    public MailNotificationsDefinitionResponse() {
    }

    /**
     * Each byte becomes true when non-zero. Swapping two reads would silently exchange the
     * settings, since nothing in the parcel names them.
     */
    MailNotificationsDefinitionResponse(Parcel in) {
        this.newsletter = in.readByte() != 0;
        this.notifications = in.readByte() != 0;
        this.alarms = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MailNotificationsDefinitionResponse> CREATOR = new Parcelable.Creator<MailNotificationsDefinitionResponse>() {
        public MailNotificationsDefinitionResponse createFromParcel(Parcel source) {
            return new MailNotificationsDefinitionResponse(source);
        }

        public MailNotificationsDefinitionResponse[] newArray(int size) {
            return new MailNotificationsDefinitionResponse[size];
        }
    };
}
