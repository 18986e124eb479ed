/*
 * Robolectric runs of AttachFilesActivity against the local market server. Files are made in a
 * temporary folder, added through the add dialog and a pick command, and uploaded one after
 * another into a single server-side set. Each file takes a numbered slot in that set. The checks
 * read the row texts on screen, the set on the server and the files returned in the activity's
 * "filesResult" extra. outage and restore stop the server and start a new one on the same port
 * with the stored files copied over, so failed uploads can be retried.
 */
package com.garletor.torg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import marketserver.ChatRoutes;
import marketserver.MarketHost;
import marketserver.MarketServer;
import pl.velvolin.activities.AttachFilesActivity;
import pl.velvolin.data.UploadingFile;

/** Attaching files: added through the source dialog, checked, uploaded one after another to the server. */
@RunWith(RobolectricTestRunner.class)
public class AttachFilesJobsTest extends MarketHost {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Driver driver;

    /**
     * Fills exactly size bytes, so cv.pdf at 1200 is 1200 bytes and scan.pdf at 2_100_000 exceeds
     * the size limit.
     */
    private File file(String name, int size) throws IOException {
        File f = tmp.newFile(name);
        byte[] data = new byte[size];
        Arrays.fill(data, (byte) 'x');
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    /**
     * A real 60×40 PNG of one colour, so the app can decode it as an image; the quality argument
     * does not change PNG output.
     */
    private File photo(String name) throws IOException {
        File f = tmp.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFCC3333);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private void open() {
        driver = new Driver(AttachFilesActivity.class, new Intent(app, AttachFilesActivity.class));
    }

    private void addFile(File f) {
        // The dialog's file entry followed by pick stands in for the system picker answering with
        // that path.
        driver.run("tap addButton");
        driver.run("tap Файл");
        driver.run("pick " + f.getPath());
    }

    private Map<Integer, ChatRoutes.StoredFile> onlySet() {
        // Every stored file with a set must share one set key before the set is read by that key.
        assertEquals(1, server.files.values().stream().filter(f -> f.set != null).map(f -> f.set).distinct().count());
        return server.chat.set(riakKey());
    }

    private String riakKey() {
        // get() throws NoSuchElementException when no file has a set yet.
        return server.files.values().stream().filter(f -> f.set != null).findFirst().get().set;
    }

    @Test
    public void filesAndPhotosUploadOneAfterAnotherAndTheSentAreReturned() throws Exception {
        open();
        addFile(file("cv.pdf", 1200));
        driver.run("tap addButton");
        driver.run("tap Фото из галереи");
        driver.run("pick " + photo("bike.png").getPath());

        String screen = driver.screen();
        assertTrue(screen, screen.contains("file_name: cv.pdf"));
        assertTrue(screen, screen.contains("file_name: bike.png"));
        // With -1 the split keeps trailing empty pieces, so pieces minus one counts the
        // occurrences: two give three pieces.
        assertEquals(2, screen.split("status_text: Отправлен", -1).length - 1);
        Map<Integer, ChatRoutes.StoredFile> set = onlySet();
        // Slots start at 1 and follow upload order.
        assertEquals("cv.pdf", set.get(1).name);
        assertEquals("bike.png", set.get(2).name);
        // the photo goes as a JPEG re-encoded from its local copy
        assertEquals((byte) 0xFF, set.get(2).data[0]);
        assertEquals((byte) 0xD8, set.get(2).data[1]);

        driver.run("tap doneButton");

        Activity screenDone = driver.activity;
        // doneButton finishes the screen with RESULT_OK when every upload has succeeded.
        assertTrue(screenDone.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screenDone).getResultCode());
        ArrayList<UploadingFile> sent = shadowOf(screenDone).getResultIntent().getParcelableArrayListExtra("filesResult");
        assertEquals(2, sent.size());
        // Each returned file carries the set key and its slot, here 2 for the photo.
        assertEquals(riakKey(), sent.get(1).getRiakId());
        assertEquals(2, sent.get(1).getServerSlot());
    }

    @Test
    public void repeatedRefusedAndTooLargeFilesAreTurnedAway() throws Exception {
        open();
        File cv = file("cv.pdf", 1200);
        addFile(cv);
        addFile(cv);
        // The same File added twice is refused with the already-added toast.
        assertEquals(app.getString(R.string.attachments_this_file_is_already_added), ShadowToast.getTextOfLatestToast());
        addFile(file("song.mp3", 100));
        assertEquals("Файлы MP3 не поддерживаются", ShadowToast.getTextOfLatestToast());
        addFile(file("scan.pdf", 2_100_000));
        assertEquals(app.getString(R.string.attachments_file_size_to_big), ShadowToast.getTextOfLatestToast());
        // a large image is let through: it is re-encoded smaller before it goes
        assertEquals(1, onlySet().size());

        // doc2 to doc5 bring the set to five, and at five the add layout is hidden.
        for (int i = 2; i <= 5; i++) {
            addFile(file("doc" + i + ".txt", 10));
        }
        assertEquals(5, onlySet().size());
        assertEquals(View.GONE, driver.activity.findViewById(R.id.attachmentAddLayout).getVisibility());
        // a sixth answered by the chooser
        shadowOf(driver.activity).receiveResult(new Intent(Intent.ACTION_CHOOSER), Activity.RESULT_OK,
                new Intent().setData(HostFiles.uri(file("doc6.txt", 10))));
        driver.run("idle");
        assertEquals(app.getString(R.string.attachments_max_attachments_count), ShadowToast.getTextOfLatestToast());
        assertEquals(5, onlySet().size());
    }

    /**
     * Kept so restore can reopen the same port that base_url points the app at.
     */
    private int port;

    /** The server goes down; what it holds stays on its storage. */
    private void outage() {
        port = Uri.parse(app.getString(R.string.base_url)).getPort();
        server.stop();
    }

    private void restore() throws IOException {
        MarketServer down = server;
        // The files are copied into the new server so the set made before the outage is still
        // there.
        server = new MarketServer(port);
        server.files.putAll(down.files);
        server.start();
    }

    @Test
    public void failedUploadRetriesSentDeletesAndDoneAsksBeforeReturningTheSent() throws Exception {
        open();
        addFile(file("a.txt", 5));
        // a.txt was uploaded before the stop, so only b.txt fails.
        outage();
        addFile(file("b.txt", 5));
        String screen = driver.screen();
        assertTrue(screen, screen.contains("status_text: Ошибка отправки"));
        assertTrue(screen, screen.contains("retryBtn: Повторить"));

        restore();
        driver.run("tap retryBtn");
        // The retry puts b.txt into slot 2 of the existing set.
        assertFalse(driver.screen().contains("Ошибка отправки"));
        assertEquals("b.txt", onlySet().get(2).name);

        // deleting a sent file removes it from the server
        driver.run("tap deleteAccountDeleteBtn");
        // The first row's delete removed a.txt. b.txt keeps slot 2, so slots are not renumbered.
        assertFalse(driver.screen().contains("a.txt"));
        assertEquals(1, onlySet().size());
        assertEquals("b.txt", onlySet().get(2).name);

        // Done while a file failed: the dialog's accept gives back the one sent
        outage();
        // c.txt fails while the server is down, so doneButton shows the dialog instead of
        // finishing.
        addFile(file("c.txt", 5));
        driver.run("tap doneButton");
        assertTrue(driver.screen().contains(app.getString(R.string.attachemnts_some_attachments_are_not_uploaded_because_of_error)));
        driver.run("tap Продолжить");
        assertEquals(Activity.RESULT_OK, shadowOf(driver.activity).getResultCode());
        ArrayList<UploadingFile> sent = shadowOf(driver.activity).getResultIntent().getParcelableArrayListExtra("filesResult");
        assertEquals(1, sent.size());
        assertEquals("b.txt", sent.get(0).getFileName());
        // Leaves a running server behind, as at the start of the run.
        restore();
    }

    @Test
    public void failedFileDeletedIsGoneAtDone() throws Exception {
        open();
        outage();
        addFile(file("a.txt", 5));
        // The failed file is deleted before done, so no dialog comes up and the returned list is
        // empty.
        driver.run("tap deleteAccountDeleteBtn");
        driver.run("tap doneButton");
        assertTrue(driver.activity.isFinishing());
        assertEquals(0, shadowOf(driver.activity).getResultIntent().getParcelableArrayListExtra("filesResult").size());
        restore();
    }
}
