/*
 * Mutable state of one attachment upload that survives parcelling. Only localUri is fixed at
 * construction; the others stay null, 0 or false until their setters run. The three booleans are
 * separate flags with no check that they agree, so callers must set and clear them together.
 * writeToParcel and the Parcel constructor handle all nine fields in the same order.
 */
package pl.velvolin.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file picked for upload as an attachment, with where it stands: waiting, uploading, sent (with
 * the riak key and slot the server gave it) or failed.
 */
public class UploadingFile implements Parcelable {
    private final Uri localUri;
    private String fileName;
    private String localPath;
    private int position;
    private boolean sent;
    private boolean errorOccurred;
    private boolean uploading;
    private String riakId;
    private int serverSlot;

    public UploadingFile(Uri localUri) {
        this.localUri = localUri;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any byte read in the wrong
     * place shifts every field after it.
     */
    protected UploadingFile(Parcel in) {
        localUri = in.readParcelable(Uri.class.getClassLoader());
        fileName = in.readString();
        localPath = in.readString();
        position = in.readInt();
        // Booleans travel as one byte each, 1 for true and 0 for false, so any nonzero byte reads
        // as true.
        sent = in.readByte() != 0;
        errorOccurred = in.readByte() != 0;
        uploading = in.readByte() != 0;
        riakId = in.readString();
        serverSlot = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(localUri, flags);
        dest.writeString(fileName);
        dest.writeString(localPath);
        dest.writeInt(position);
        dest.writeByte((byte) (sent ? 1 : 0));
        dest.writeByte((byte) (errorOccurred ? 1 : 0));
        dest.writeByte((byte) (uploading ? 1 : 0));
        // riakId is null and serverSlot is 0 until the server's answer is stored through the
        // setters.
        dest.writeString(riakId);
        dest.writeInt(serverSlot);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UploadingFile> CREATOR = new Creator<UploadingFile>() {
        @Override
        public UploadingFile createFromParcel(Parcel in) {
            return new UploadingFile(in);
        }

        @Override
        public UploadingFile[] newArray(int size) {
            return new UploadingFile[size];
        }
    };

    public Uri getLocalUri() {
        return localUri;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSent() {
        return sent;
    }

    public void setIsSent(boolean sent) {
        this.sent = sent;
    }

    public boolean isErrorOccurred() {
        return errorOccurred;
    }

    public void setIsErrorOccurred(boolean errorOccurred) {
        this.errorOccurred = errorOccurred;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setIsUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public String getRiakId() {
        return riakId;
    }

    public void setRiakId(String riakId) {
        this.riakId = riakId;
    }

    public int getServerSlot() {
        return serverSlot;
    }

    public void setServerSlot(int serverSlot) {
        this.serverSlot = serverSlot;
    }
}
