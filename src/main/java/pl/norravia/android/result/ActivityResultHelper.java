package pl.norravia.android.result;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Hands an activity result on to the child fragments of a fragment.
 */
public final class ActivityResultHelper {
    private ActivityResultHelper() {
    }

    @SuppressWarnings("deprecation")
    public static void dispatch(Fragment parent, int requestCode, int resultCode, Intent data) {
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            if (child != null) {
                child.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
