package pl.norravia.android.http;

/**
 * The content of a file to upload, with its mime type and name.
 */
public class FilePayload {
    public final String mimeType;
    public final byte[] data;
    public final String fileName;

    public FilePayload(String mimeType, byte[] data, String fileName) {
        this.mimeType = mimeType;
        this.data = data;
        this.fileName = fileName;
    }
}
