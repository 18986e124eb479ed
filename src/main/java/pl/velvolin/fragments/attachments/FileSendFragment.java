/*
 * Uploads attachment files one after another and keeps each file's state across recreation. Each
 * file sits both in the files list and in a map keyed by its local Uri. Queued uploads are tasks
 * in pendingUploads; the uploading flag lets only one run at a time, and each finished task starts
 * the next. Uploads share one riak key, taken from the arguments or from the first successful
 * upload. Deletion drops unsent files at once and asks the server to delete sent ones, and
 * listeners are looked up on each notification, so events are dropped while none is attached.
 */
package pl.velvolin.fragments.attachments;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import pl.norravia.android.http.FilePayload;
import pl.norravia.android.images.ImageDecoder;
import pl.norravia.android.tasks.results.AsyncResult;
import pl.norravia.android.util.TaskRunner;
import pl.velvolin.data.Attachment;
import pl.velvolin.data.UploadingFile;
import pl.velvolin.helpers.PolylineDecoder;
import pl.velvolin.logic.ApiService;
import pl.velvolin.logic.exceptions.FileSizeOverLimitException;

/**
 * Retained fragment that uploads attachment files one at a time and reports
 * progress to an {@link AttachmentListener} (the target fragment or the activity).
 */
public class FileSendFragment extends Fragment {

    private static final String TAG = FileSendFragment.class.getSimpleName();

    /**
     * Null until it comes from the arguments or from the first successful upload; while it is
     * null, upload tasks send an empty string.
     */
    private String riakKey;

    /**
     * Last task taken from the queue, and the only one cancelled in onDestroy.
     */
    private UploadFileTask currentUpload;

    /**
     * Holds the same UploadingFile objects as files. A missing entry means the file was deleted,
     * which startNextUpload and the task callbacks check for.
     */
    private HashMap<Uri, UploadingFile> uploadingFiles = new HashMap<Uri, UploadingFile>();

    private ArrayList<UploadingFile> files = new ArrayList<UploadingFile>();
    /**
     * Tasks waiting to run, in FIFO order. A fresh task is created each time a file is queued, so
     * an already executed AsyncTask is never run again.
     */
    private Queue<UploadFileTask> pendingUploads = new LinkedList<UploadFileTask>();

    /**
     * True from a task's onPreExecute until its onPostExecute; addFile and retryUpload start the
     * queue only when it is false.
     */
    private boolean uploading = false;
    private Executor executor;

    public static FileSendFragment newInstance() {
        return new FileSendFragment();
    }

    public static FileSendFragment newInstance(ArrayList<UploadingFile> files) {
        FileSendFragment fragment = new FileSendFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("key_advert_photos", files);

        // The riak key comes from the first file; an empty list leaves it unset, so the first
        // upload goes out with an empty key.
        if (files.size() > 0) {
            args.putString("key_riak_key", files.get(0).getRiakId());
        }

        fragment.setArguments(args);
        return fragment;
    }

    public FileSendFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the queue and the running task through configuration
        // changes; the bundle paths below matter only on a real re-creation.
        setRetainInstance(true);
        executor = Executors.newSingleThreadExecutor();

        // Saved state takes priority over the arguments, since it reflects uploads and deletions
        // made after creation.
        if (savedInstanceState != null) {
            files = savedInstanceState.getParcelableArrayList("key_advert_photos");
            riakKey = savedInstanceState.getString("key_riak_key");
            restoreFiles();
        } else if (getArguments() != null) {
            Bundle bundle = getArguments();
            files = bundle.getParcelableArrayList("key_advert_photos");
            riakKey = bundle.getString("key_riak_key");
            restoreFiles();
        }
    }

    private void restoreFiles() {
        // After re-creation no task is running, so each file not yet sent is marked as failed and
        // not uploading, ready for retryUpload or addFile with uploadAll.
        for (UploadingFile file : files) {

            if(!file.isSent()){
                file.setIsErrorOccurred(true);
                file.setIsUploading(false);
            }

            uploadingFiles.put(file.getLocalUri(), file);
        }
    }

    public boolean isUploading() {
        return uploading;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public ArrayList<UploadingFile> getFiles() {
        return files;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Clearing the target before saving means getListener falls back to the activity
        // afterwards.
        setTargetFragment(null, -1);
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("key_advert_photos", files);
        outState.putString("key_riak_key", riakKey);
    }

    public void addFile(Uri uri, String localPath, String fileName, int position, boolean uploadAll) {

        // A Uri that is already known is not added twice, but it can still be queued again below.
        if (!uploadingFiles.containsKey(uri)) {
            UploadingFile file = new UploadingFile(uri);
            file.setPosition(position);
            file.setLocalPath(localPath);
            file.setFileName(fileName);
            files.add(file);
            uploadingFiles.put(uri, file);
        }

        // Example: with A sent, B failed and a new C, uploadAll clears the queue and requeues B
        // and C; otherwise only C is queued.
        if (uploadAll) {
            queueUnsentFiles();
        } else {
            queueUpload(uri);
        }

        if (!uploading) {
            startNextUpload();
        }
    }

    /**
     * Each task captures the riak key current at enqueue time; onUploadSucceeded later updates the
     * queued tasks if the key was still null.
     */
    private void enqueueUpload(Uri uri, String localPath, String fileName) {

        UploadFileTask upload = new UploadFileTask(uri, localPath);
        upload.setRiakKey(riakKey);
        upload.setFileName(fileName);
        pendingUploads.add(upload);
    }

    private void startNextUpload() {
        if (pendingUploads.size() > 0) {
            currentUpload = pendingUploads.poll();

            // Tasks for files deleted while queued are skipped by recursing to the next one; an
            // empty queue simply stops.
            if (uploadingFiles.get(currentUpload.getUri()) == null) {
                startNextUpload();
            } else {
                TaskRunner.execute(currentUpload,
                        new String[0]);
            }
        }
    }

    public void notifyUploadProgress(Uri url, double progress) {
        AttachmentListener listener = getListener();

        if (listener != null) {
            listener.onUploadProgress(url, progress);
        }
    }

    public void notifyUploadQueued(Uri url) {
        AttachmentListener listener = getListener();

        if (listener != null) {
            listener.onUploadQueued(url);
        }
    }

    public void notifyUploadStarted(Uri url) {
        AttachmentListener listener = getListener();

        if (listener != null) {
            listener.onUploadStarted(url);
        }
    }

    public void notifyUploadError(Uri url, Exception ex, boolean localError) {
        AttachmentListener listener = getListener();

        if (listener != null) {
            listener.onUploadError(url, ex, localError);
        }
    }

    public void notifyUploadFinished(Uri url, Exception ex, boolean localError) {
        AttachmentListener listener = getListener();

        if (listener != null) {
            listener.onUploadFinished(url, ex, localError);
        }
    }

    public AttachmentListener getListener() {

        AttachmentListener listener = null;
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null && (targetFragment instanceof AttachmentListener)) {
            listener = (AttachmentListener) targetFragment;
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null && (activity instanceof AttachmentListener)) {
                listener = (AttachmentListener) activity;
            }
        }

        return listener;
    }

    public void queueUnsentFiles() {

        // The queue is rebuilt from scratch, so tasks already queued are dropped and re-created in
        // list order; sent or uploading files are left out.
        pendingUploads.clear();

        for (int i = 0; i < files.size(); i++) {

            UploadingFile file = files.get(i);

            if (file.isSent() || file.isUploading()) {
                continue;
            }

            enqueueUpload(file.getLocalUri(), file.getLocalPath(), file.getFileName());
            file.setIsErrorOccurred(false);
            file.setIsSent(false);
            notifyUploadQueued(file.getLocalUri());
        }
    }

    /**
     * Queues just this file, which does nothing if it is sent or uploading, and starts it if
     * nothing is running.
     */
    public void retryUpload(Uri uri) {
        queueUpload(uri);
        if (!uploading) {
            startNextUpload();
        }
    }

    public DeletedMode deleteFile(Uri uri) {

        UploadingFile file = uploadingFiles.get(uri);
        if (file != null) {

            // An unsent or still-uploading file has no stored riak id and slot yet, so it is
            // dropped locally; a running task for it then finds no map entry and skips its success
            // handling.
            if (!file.isSent() || file.isUploading()) {
                removeFile(file);
                return DeletedMode.AlreadyRemoved;
            } else {
                // A sent file is deleted on the server using the riak id and slot stored by
                // onUploadSucceeded; local removal waits for the result.
                TaskRunner.execute(
                        new DeleteAttachmentTask(file.getRiakId(), file.getServerSlot(), file.getLocalUri()),
                        new String[0]);
                return DeletedMode.Async;
            }
        } else {
            // The Uri is not known to this fragment.
            return DeletedMode.Error;
        }
    }

    private void removeFile(UploadingFile file) {
        uploadingFiles.remove(file.getLocalUri());
        files.remove(file);
    }

    class DeleteAttachmentTask extends AsyncTask<String, Void, AsyncResult<Attachment>> {

        private String riakId;
        private Uri localUri;
        private int serverSlot;

        public DeleteAttachmentTask(String riakId, int serverSlot, Uri localUri) {
            this.riakId = riakId;
            this.localUri = localUri;
            this.serverSlot = serverSlot;
        }

        @Override
        protected AsyncResult<Attachment> doInBackground(String... params) {
            AsyncResult<Attachment> result = new AsyncResult<Attachment>();
            try {
                result.result = ApiService.removeAttachment(riakId, serverSlot);
            } catch (Exception ex) {
                result.error = ex;
            }

            return result;
        }

        @Override
        protected void onPostExecute(AsyncResult<Attachment> attachmentAsyncResult) {
            super.onPostExecute(attachmentAsyncResult);

            // Looked up again because the file may have been removed while the request ran.
            UploadingFile file = uploadingFiles.get(localUri);

            if (file != null) {
                // The file stays when the server call failed; either way the listener gets
                // onUploadFinished with the error, marked as not local.
                if (attachmentAsyncResult.error == null) {
                    removeFile(file);
                }
                notifyUploadFinished(file.getLocalUri(), attachmentAsyncResult.error, false);
            }
        }
    }

    public void queueUpload(Uri uri) {
        // Expects uri to be known already, from addFile or a restore.
        UploadingFile file = uploadingFiles.get(uri);

        if(file.isSent() || file.isUploading()) {
            return;
        }

        enqueueUpload(file.getLocalUri(), file.getLocalPath(), file.getFileName());
        // Clears the error flag so the file shows as waiting rather than failed.
        file.setIsErrorOccurred(false);
        file.setIsSent(false);
        notifyUploadQueued(file.getLocalUri());
    }

    public enum DeletedMode {
        Async,
        AlreadyRemoved,
        Error
    }

    class UploadFileTask extends AsyncTask<String, Double, AsyncResult<Attachment>> {

        private Uri uri;
        private String riakKey;
        private String fileName;
        private String localPath;

        public UploadFileTask(Uri uri,  String localPath) {
            this(uri);
            this.localPath = localPath;
        }

        public UploadFileTask(Uri uri) {
            this.uri = uri;
        }

        public void setRiakKey(String riakKey) {
            this.riakKey = riakKey;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public Uri getUri() {
            return uri;
        }

        @Override
        protected AsyncResult<Attachment> doInBackground(String... params) {
            AsyncResult<Attachment> result = new AsyncResult<Attachment>();

            try {
                // If the fragment is detached, getActivity() returns null, and the resulting
                // exception lands in result.error like any other failure.
                ContentResolver cr = getActivity().getContentResolver();
                byte[] image;

                // With a local path the image is decoded through
                // ImageDecoder.decodeSampled(localPath, 1000, 1000) and re-encoded as JPEG at
                // quality 75; otherwise the raw bytes behind the content Uri are read unchanged.
                if (localPath != null) {
                    Bitmap bitmap = ImageDecoder.decodeSampled(localPath, 1000, 1000);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                    image = baos.toByteArray();
                    bitmap.recycle();

                } else {
                    InputStream iStream = cr.openInputStream(uri);
                    try {
                        image = IOUtils.toByteArray(iStream);
                    } finally {
                        IOUtils.closeQuietly(iStream);
                    }
                }

                // Checked on the final bytes, after any re-encoding; anything of 2056392 bytes or
                // more fails with FileSizeOverLimitException before any network call.
                if (image.length >= 2056392L) {
                    throw new FileSizeOverLimitException();
                }

                // The MIME type and extension come from the content Uri, even when the bytes were
                // re-encoded from a local path.
                String mimeType = cr.getType(uri);
                String fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                String fileRiakKey = riakKey != null ? riakKey : "";

                // Without a given name, one is built from PolylineDecoder.randomString(10), a dot
                // and the extension.
                fileName = fileName != null ? fileName : PolylineDecoder.randomString(10) + "." + fileExtension;
                FilePayload payload = new FilePayload(mimeType, image, fileName);

                Attachment attachment = ApiService.uploadFile(payload, fileRiakKey, 0);
                result.result = attachment;

            } catch (Exception e) {
                result.error = e;
            }

            return result;
        }


        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground; startNextUpload has just confirmed
            // that the map entry exists.
            uploading = true;
            notifyUploadStarted(uri);
            uploadingFiles.get(uri).setIsUploading(true);
        }

        @Override
        protected void onProgressUpdate(Double[] values) {
            super.onProgressUpdate(values);
            notifyUploadProgress(uri, values[0]);
        }

        @Override
        protected void onPostExecute(AsyncResult<Attachment> attachmentAsyncResult) {
            super.onPostExecute(attachmentAsyncResult);

            // No exception means the server answered, and isSucceeded decides between keeping the
            // upload and dropping the file.
            if (attachmentAsyncResult.error == null) {
                boolean succeeded = attachmentAsyncResult.result.isSucceeded();
                UploadingFile uploadedFile = uploadingFiles.get(uri);
                if (uploadedFile != null) {
                    uploadedFile.setIsUploading(false);
                }

                if (succeeded) {
                    Attachment attachment = attachmentAsyncResult.result;
                    if (uploadedFile != null) {
                        onUploadSucceeded(uri, attachment);
                    }
                } else {
                    // A rejected file is removed from both collections rather than marked as
                    // failed, so it cannot be retried.
                    UploadingFile file = uploadingFiles.remove(uri);
                    if (file != null) {
                        files.remove(file);
                    }
                }

                uploading = false;
                // Both outcomes are reported through onUploadError with a null exception, and
                // localError is true only when the server rejected the file; the queue then
                // continues.
                notifyUploadError(uri, attachmentAsyncResult.error, !succeeded);
                startNextUpload();
            } else {
                // An exception stops the whole queue: this file and every queued file still
                // present are marked failed and reported, and no next upload starts until addFile
                // or retryUpload is called.
                uploading = false;
                notifyUploadError(uri, attachmentAsyncResult.error, false);
                UploadingFile file = uploadingFiles.get(uri);
                if (file != null) {
                    file.setIsErrorOccurred(true);
                    file.setIsUploading(false);
                }

                for (UploadFileTask pendingUpload : pendingUploads) {
                    Uri key = pendingUpload.getUri();
                    UploadingFile storedFile = uploadingFiles.get(key);
                    if (storedFile == null) {
                        continue;
                    }
                    storedFile.setIsUploading(false);
                    storedFile.setIsErrorOccurred(true);
                    notifyUploadError(key, attachmentAsyncResult.error, false);
                }
                pendingUploads.clear();
            }
        }
    }

    private void onUploadSucceeded(Uri uri, Attachment attachment) {
        UploadingFile file = uploadingFiles.get(uri);
        // The riak id and slot stored here are what deleteFile later uses for the server-side
        // delete.
        file.setRiakId(attachment.getRiakKey());
        file.setServerSlot(attachment.getSlot());
        file.setIsSent(true);
        file.setIsErrorOccurred(false);
        file.setIsUploading(false);

        // The first successful upload fixes the shared key when none was given. Example: files 1
        // to 3 are queued with no key and file 1 returns key K, so the tasks for 2 and 3 switch to
        // K before they run.
        if (riakKey == null) {
            riakKey = attachment.getRiakKey();
            for (UploadFileTask pendingUpload : pendingUploads) {
                pendingUpload.setRiakKey(attachment.getRiakKey());
            }
        }

        broadcastUploaded(file);
    }

    private void broadcastUploaded(UploadingFile file) {
        // Sends a broadcast with the file as an extra, skipped when the fragment has no activity.
        Intent intent = new Intent("photo_uploaded_broadcast");
        intent.putExtra("photo_uploaded", file);
        FragmentActivity activity = getActivity();
        if(activity != null) {
            activity.sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the running task, allowing interruption; queued tasks are left unstarted.
        if (currentUpload != null) {
            currentUpload.cancel(true);
        }
    }
}
