/*
 * Immutable value with three fields that crosses process or component boundaries as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, so adding a
 * field means changing both.
 */
package pl.velvolin.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file to download: its URL, the name to save it under and the id of its notification.
 */
public class DownloadAttachment implements Parcelable {
    public final String url;
    public final String fileName;
    public final int notificationId;

    public DownloadAttachment(String url, String fileName, int notificationId) {
        this.url = url;
        this.fileName = fileName;
        this.notificationId = notificationId;
    }

    /**
     * Reads back url, fileName, then notificationId, mirroring writeToParcel; reordering either
     * side makes the values come out in the wrong fields.
     */
    protected DownloadAttachment(Parcel in) {
        url = in.readString();
        fileName = in.readString();
        notificationId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null url or fileName is written as a null string and read back as null.
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeInt(notificationId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadAttachment> CREATOR = new Creator<DownloadAttachment>() {
        @Override
        public DownloadAttachment createFromParcel(Parcel in) {
            return new DownloadAttachment(in);
        }

        @Override
        public DownloadAttachment[] newArray(int size) {
            return new DownloadAttachment[size];
        }
    };
}
