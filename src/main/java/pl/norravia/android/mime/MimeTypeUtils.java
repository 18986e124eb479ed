package pl.norravia.android.mime;

import android.webkit.MimeTypeMap;

/**
 * File extensions of mime types.
 */
public class MimeTypeUtils {
    /** The usual extension of the mime type, e.g. "pdf" for application/pdf; null when unknown. */
    public static String getExtension(String mimeType) {
        return mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }
}
