/*
 * Shows a two-item list dialog and, on a pick, calls the hosting activity as its Listener. The
 * activity is looked up at click time rather than held, so after recreation the current activity
 * is the one called.
 */
package pl.velvolin.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garletor.torg.R;

/**
 * Asks where an attachment comes from, a photo of the gallery or any file, and tells the
 * activity's Listener.
 */
public class AttachmentSourceDialogFragment extends DialogFragment {

    public interface Listener {
        void openPhotoChooser();

        void openFileChooser();
    }

    public static AttachmentSourceDialogFragment newInstance() {
        return new AttachmentSourceDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] sources = {getString(R.string.attachments_source_photo), getString(R.string.attachments_source_file)};
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.attachments_attach_files)
                .setItems(sources, (dialog, which) -> {
                    // The hosting activity must implement Listener, or this cast throws
                    // ClassCastException.
                    Listener listener = (Listener) requireActivity();
                    // Index 0 is the photo item, as ordered in sources; any other index opens the
                    // file chooser.
                    if (which == 0) {
                        listener.openPhotoChooser();
                    } else {
                        listener.openFileChooser();
                    }
                })
                .create();
    }
}
