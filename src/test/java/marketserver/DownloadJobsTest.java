/*
 * Starts DownloadAttachmentService for a file on the test server and checks what lands in the
 * public Downloads folder, plus the notification or toast that reports the result. download()
 * starts the service, runs it, then idles the main looper, and each test inspects the folder, the
 * notification with the fixed id, and the latest toast.
 */
package marketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import com.garletor.torg.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pl.velvolin.data.DownloadAttachment;
import pl.velvolin.services.DownloadAttachmentService;

/** DownloadAttachmentService saves a file of the server into Downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest extends MarketHost {

    /**
     * The id given to the service, under which its notification is then looked up.
     */
    private static final int NOTIFICATION = 7;

    private void download(String path, String name) throws Exception {
        // The URL is the app's base_url resource plus the path on the test server.
        DownloadAttachmentService.Companion.start(app, new DownloadAttachment(app.getString(R.string.base_url) + path, name, NOTIFICATION));
        runStarted();
        idleMain();
    }

    private File downloads() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NOTIFICATION);
    }

    @Test
    public void theFileIsSavedUnderItsNameAndItsNotificationShown() throws Exception {
        // The given name holds a folder part, but the file is saved under its last segment only.
        download("/files/price-list.txt", "docs/price-list.txt");

        File saved = new File(downloads(), "price-list.txt");
        assertTrue(saved.exists());
        // The saved bytes equal the server's file content.
        assertEquals(new String(server.files.get("price-list.txt").data, "UTF-8"), Files.readString(saved.toPath()));
        // On success the notification says done and is titled with the file name, and no toast is
        // shown.
        assertEquals(app.getString(R.string.download_manager_done), notification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals("price-list.txt", notification().extras.getString(Notification.EXTRA_TITLE));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aNameAlreadyInDownloadsGetsTheNextNumber() throws Exception {
        // Three saves of one name: the first keeps it, and the next get " (1)" and " (2)" before
        // the extension.
        download("/files/price-list.txt", "price-list.txt");
        download("/files/price-list.txt", "price-list.txt");
        download("/files/price-list.txt", "price-list.txt");

        assertTrue(new File(downloads(), "price-list (1).txt").exists());
        assertTrue(new File(downloads(), "price-list (2).txt").exists());
    }

    @Test
    public void aNameWithoutExtensionAlreadyInDownloadsGetsTheNextNumberAlone() throws Exception {
        // With no extension the number is appended at the end, giving "price-list (1)".
        download("/files/price-list.txt", "price-list");
        download("/files/price-list.txt", "price-list");

        assertTrue(new File(downloads(), "price-list (1)").exists());
    }

    @Test
    public void aFileTheServerLacksShowsTheDownloadErrorAndNoNotification() throws Exception {
        // A missing file gives the download-error toast, no notification and no saved file.
        download("/files/missing.pdf", "missing.pdf");

        assertEquals(app.getString(R.string.download_manager_download_error), ShadowToast.getTextOfLatestToast());
        assertNull(notification());
        assertFalse(new File(downloads(), "missing.pdf").exists());
    }

    @Test
    public void aDownloadsFolderThatCannotBeWrittenShowsTheSaveError() throws Exception {
        // The Downloads folder is replaced by a plain file of the same name, so saving into it
        // fails.
        File folder = downloads();
        folder.delete();
        folder.getParentFile().mkdirs();
        Files.writeString(folder.toPath(), "not a folder");

        download("/files/price-list.txt", "price-list.txt");

        // That failure shows the save-error toast rather than the download error, and no
        // notification.
        assertEquals(app.getString(R.string.download_manager_save_error), ShadowToast.getTextOfLatestToast());
        assertNull(notification());
    }
}
