/*
 * Opens the system content picker for images and copies the picked image into a temporary file in
 * the cache directory. start launches this screen for a result, and onCreate opens the picker.
 * onActivityResult copies the picked content and finishes with the path and Uri, or with
 * RESULT_CANCELED.
 */
package pl.velvolin.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import pl.norravia.android.util.ToastUtils;
import pl.velvolin.data.GalleryPhoto;

import com.garletor.torg.R;

/**
 * Lets the user pick a photo from the device's gallery and gives it back under request 12395: its
 * Uri ("imageUri") and a local copy of it ("imagePath") that can be decoded as a file.
 */
public class PhotoChooseActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    public static void start(Activity caller, ArrayList<GalleryPhoto> selected) {
        Intent intent = new Intent(caller, PhotoChooseActivity.class);
        intent.putParcelableArrayListExtra("selectedPhotos", selected);
        caller.startActivityForResult(intent, 12395);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker opens only on first creation. A recreated activity still receives the
        // picker's result, so it must not open a second picker.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored and leave the activity open.
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                File copy = File.createTempFile("photo", ".img", getCacheDir());
                try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read reports the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                setResult(RESULT_OK, new Intent().putExtra("imagePath", copy.getAbsolutePath()).putExtra("imageUri", uri));
            } catch (IOException | RuntimeException e) {
                ToastUtils.showRes(this, R.string.nothing_found);
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
