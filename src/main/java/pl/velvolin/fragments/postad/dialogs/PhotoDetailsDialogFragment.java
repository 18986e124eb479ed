/*
 * Shows a list dialog of edit actions for a single photo, chosen according to the photo's
 * position. newInstance stores the position in the arguments and onCreate reads it back.
 * onCreateDialog picks the option array and passes item clicks to PhotoOptionsListCallback.
 * PhotoAction.fromIndex turns a clicked index into an action, and getCallback finds the
 * PhotoActionListener that receives the result.
 */
package pl.velvolin.fragments.postad.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import app.fragment.FragmentListenerFinder;
import com.garletor.torg.R;

/**
 * Dialog with edit options for a photo: delete, rotate or set as main
 */
public class PhotoDetailsDialogFragment extends DialogFragment {

    /**
     * Stays 0 when no arguments were set, and the dialog then treats the photo as the main photo.
     */
    protected int photoPosition;

    public static PhotoDetailsDialogFragment newInstance(int pos) {
        PhotoDetailsDialogFragment photoDetailsDialogFragment = new PhotoDetailsDialogFragment();
        Bundle bundle = new Bundle();
        // The position is kept in the arguments bundle so that it survives recreation of the
        // fragment, and onCreate reads it back with the same key.
        bundle.putInt("phoneno_key", pos);
        photoDetailsDialogFragment.setArguments(bundle);
        return photoDetailsDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            photoPosition = arguments.getInt("phoneno_key");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int options = R.array.photoEditOptions;

        // Position 0 is the main photo, so it gets a separate option array.
        if (photoPosition == 0) {
            options = R.array.photoEditOptionsForMainPhoto;
        }

        final String[] edits = getResources().getStringArray(options);
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.photos_main_photo)
                .negativeText(R.string.cancel)
                .items(edits)
                .itemsCallback(new PhotoOptionsListCallback(this, edits))
                .build();
    }

    /**
     * Finds callback for PhotoDetailsDialogFragment result
     *
     * @return {@link pl.velvolin.fragments.postad.dialogs.PhotoDetailsDialogFragment.PhotoActionListener}
     */
    final PhotoActionListener getCallback() {
        PhotoActionListener result = FragmentListenerFinder.findListener(this, PhotoActionListener.class);
        return result;
    }

    public enum PhotoAction {
        Delete,
        Rotate,
        SetAsMain,
        None;

        /**
         * Indexes follow a fixed order: 0 is Delete, 1 is Rotate and 2 is SetAsMain. Any other
         * value, such as 3 or -1, gives None.
         */
        public static PhotoAction fromIndex(int which) {
            PhotoAction action;
            switch (which) {
                case 0:
                    action = PhotoAction.Delete;
                    break;
                case 1:
                    action = PhotoAction.Rotate;
                    break;
                case 2:
                    action = PhotoAction.SetAsMain;
                    break;
                default:
                    action = PhotoAction.None;
            }
            return action;
        }
    }

    /**
     * Callback for photo actions
     */
    public interface PhotoActionListener {
        void onPhotoAction(String fileName, PhotoAction action, int photoPostion);
    }

}
