/*
 * Builds one upload-row view from a layout and moves it through the stages of a file upload. The
 * constructor inflates the row and caches its child views, and setFile stores the file's Uri and
 * name. Each show method then sets the status text, decides which of the progress bar, retry
 * button and delete button are visible, and records the stage in a private state field. Call
 * setFile before showStartUploading or showProgress, because those two write fileName into the
 * name view.
 */
package pl.velvolin.fragments.attachments;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garletor.torg.R;

public class FileViewHolder {
    /**
     * Stages a row can be in; None holds until the first show method is called.
     */
    protected enum ViewHolderState {None, StartUploading, InProgress, WaitingInQueue, EndSuccessfully, EndWithFail}

    private static final String logTag = FileViewHolder.class.getSimpleName();
    private ViewHolderState state = ViewHolderState.None;
    public TextView fileNameView;
    public TextView statusView;
    public ProgressBar progressBar;
    public ViewGroup itemView;
    public Button retryButton;
    public Button deleteButton;
    public String fileName;
    public Uri fileUri;

    public FileViewHolder(Context context, ViewGroup parent) {
        // Inflated with attachToRoot false, so the parent only supplies layout parameters and the
        // caller must add itemView to a container itself.
        itemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_upload_row, parent, false);
        fileNameView = (TextView) itemView.findViewById(R.id.file_name);
        statusView = (TextView) itemView.findViewById(R.id.status_text);
        retryButton = (Button) itemView.findViewById(R.id.retryBtn);
        deleteButton = (Button) itemView.findViewById(R.id.deleteAccountDeleteBtn);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress);

        // The initial look matches an uploading row: progress visible, both buttons hidden.
        deleteButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void setFile(Uri uri, String name) {
        this.fileName = name;
        this.fileUri = uri;

        if (fileNameView != null) {
            fileNameView.setText(fileName);
        }
    }

    public void showStartUploading() {
        Log.d(logTag, "setPhotoStartUploading");
        state = ViewHolderState.StartUploading;

        fileNameView.setText(fileName);
        deleteButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        statusView.setText(R.string.photos_sending);
    }

    public void showProgress(double progress) {
        Log.d(logTag, "updateProgressTextOnPhotoTile");
        // Reapplies the start-uploading look on every update, which resets the status text to the
        // sending string and keeps the bar visible, then overwrites the state with InProgress. The
        // cast truncates, so 42.9 sets progress 42.
        showStartUploading();
        state = ViewHolderState.InProgress;
        progressBar.setProgress((int) progress);
    }

    public void showUploadSuccess() {
        Log.d(logTag, "setPhotoUploadedSuccessfully");
        state = ViewHolderState.EndSuccessfully;

        deleteButton.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the bar's space, so the row keeps its height when an
        // upload ends.
        progressBar.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.GONE);
        statusView.setText(R.string.attachments_uploaded_successfully);
    }

    public void showUploadError() {
        Log.d(logTag, "setPhotoUploadedWithError");
        state = ViewHolderState.EndWithFail;

        deleteButton.setVisibility(View.VISIBLE);
        // Both buttons appear on failure, so the user can either retry or remove the file.
        retryButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        statusView.setText(R.string.attachments_error_while_sending);
    }

    public void showWaitingInQueue() {
        Log.d(logTag, "setPhotoWaitInQueueForUpload");
        state = ViewHolderState.WaitingInQueue;
        deleteButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        statusView.setText(R.string.attachments_waiting_in_queue);
    }
}
