/*
 * Serves files on the test machine to the app under test as content Uris. Calling uri() both
 * registers the provider and builds a Uri whose path is the file's absolute path. query, getType
 * and openFile turn that path back into the File and answer from it. Every write operation is
 * refused.
 */
package com.garletor.torg;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

import org.robolectric.Robolectric;

/**
 * The device's documents and photo store, as the host's file chooser and camera answer through it:
 * content Uris of files on this machine, with their type, name, size and path (the DATA column),
 * upright as photos (ORIENTATION 0), read through their stream.
 */
public class HostFiles extends ContentProvider {
    static final String AUTHORITY = "com.android.providers.hostfiles";

    /** The content Uri that a chooser gives for the file. */
    static Uri uri(File file) {
        // Registers the provider under AUTHORITY on each call, so a Uri made in any test resolves
        // through the ContentResolver.
        Robolectric.setupContentProvider(HostFiles.class, AUTHORITY);
        // The absolute path becomes the Uri path, so uri.getPath() in the methods below recovers
        // the same File.
        return new Uri.Builder().scheme("content").authority(AUTHORITY).path(file.getAbsolutePath()).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        // Lower-cases the text after the last dot, so "scan.PDF" gives "pdf". A name without a dot
        // gives "", and when no type is found the generic binary type is returned.
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = new File(uri.getPath());
        // A null projection, which asks for all columns, gets the display name and size.
        String[] columns = projection != null ? projection : new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // Each requested column is answered from the file. The name, the length in bytes, the
            // absolute path as DATA, and 0 as ORIENTATION are filled in, and any other column is
            // null. The cursor always holds exactly one row, even for a file that does not exist.
            row[i] = OpenableColumns.DISPLAY_NAME.equals(columns[i]) ? file.getName() : OpenableColumns.SIZE.equals(columns[i]) ? (Object) file.length()
                    : MediaStore.MediaColumns.DATA.equals(columns[i]) ? file.getAbsolutePath() : MediaStore.Images.ImageColumns.ORIENTATION.equals(columns[i]) ? (Object) 0 : null;
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Opens read-only whatever mode is asked for. A missing file raises FileNotFoundException
        // to the caller.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are refused with an exception, not ignored.
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
