/*
 * Looks up the lower-cased extension in the platform MimeTypeMap and falls back to the generic
 * binary type; a null extension throws.
 */
package pl.velvolin.helpers;

import android.webkit.MimeTypeMap;

/**
 * Mime types of file extensions.
 */
public class MimeTypes {
    public static String fromExtension(String extension) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type != null ? type : "application/octet-stream";
    }
}
