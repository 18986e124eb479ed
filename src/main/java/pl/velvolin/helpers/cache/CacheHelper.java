/*
 * Deletes the named file in getFilesDir() and answers false when nothing was deleted.
 */
package pl.velvolin.helpers.cache;

import android.content.Context;

import java.io.File;

/**
 * The app's cache files.
 */
public class CacheHelper {
    public static boolean removeFile(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).delete();
    }
}
