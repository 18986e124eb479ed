package pl.velvolin.fragments.postad.dialogs;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Hands the chosen photo option to the listener found for the dialog, with the photo's position;
 * the dialog knows no file name.
 */
class PhotoOptionsListCallback implements MaterialDialog.ListCallback {
    private final PhotoDetailsDialogFragment fragment;

    PhotoOptionsListCallback(PhotoDetailsDialogFragment fragment, String[] edits) {
        this.fragment = fragment;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        PhotoDetailsDialogFragment.PhotoActionListener listener = fragment.getCallback();
        if (listener != null) {
            listener.onPhotoAction(null, PhotoDetailsDialogFragment.PhotoAction.fromIndex(which), fragment.photoPosition);
        }
    }
}
