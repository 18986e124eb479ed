/*
 * Parcelable, JSON-mapped type with no fields. Jackson can build it through the public no-argument
 * constructor, ignoring every property, and a parcel round trip writes and reads nothing, so it
 * always yields a blank instance.
 */
package pl.velvolin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A reason that a user can give when reporting an ad.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AbuseReason implements Parcelable {

    public AbuseReason() {
    }

    protected AbuseReason(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; createFromParcel goes through the protected constructor, which reads
     * nothing.
     */
    public static final Creator<AbuseReason> CREATOR = new Creator<AbuseReason>() {
        @Override
        public AbuseReason createFromParcel(Parcel in) {
            return new AbuseReason(in);
        }

        @Override
        public AbuseReason[] newArray(int size) {
            return new AbuseReason[size];
        }
    };
}
