package pl.velvolin.fragments.attachments;

import android.net.Uri;

/**
 * Told by FileSendFragment how each file's upload or removal goes.
 */
public interface AttachmentListener {
    void onUploadProgress(Uri uri, double progress);

    void onUploadQueued(Uri uri);

    void onUploadStarted(Uri uri);

    /** An upload ended: e is its error, localError that the server refused the file. */
    void onUploadError(Uri uri, Exception e, boolean localError);

    /** A removal ended: e is its error, or null when the file is gone. */
    void onUploadFinished(Uri uri, Exception e, boolean localError);

    void onAvailabilityChanged(boolean isWorking);
}
