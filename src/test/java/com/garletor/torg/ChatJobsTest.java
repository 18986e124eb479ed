/*
 * Runs chat features against the host's market server. The conversations filter dialog is shown
 * through Driver over a parent fragment, and file uploads are made straight through the injected
 * use case. The filter test switches the signed-in user and stops the server part way, so it
 * starts a fresh server at its end. The upload test blocks on each suspend call and then inspects
 * the sets the server stored.
 */
package com.garletor.torg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norravia.common.network.ApiError;
import com.norravia.common.network.Result;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;

import marketserver.MarketHost;

import android.net.Uri;

import pl.velvolin.app.chat.attachments.FileUploadUseCase;
import pl.velvolin.app.chat.data.models.Conversation;
import pl.velvolin.app.chat.data.models.Filter;
import pl.velvolin.app.chat.domain.viewmodel.MyConversationsViewModel;
import pl.velvolin.app.chat.ui.activity.MyConversationsViewModelProvider;
import pl.velvolin.app.chat.ui.dialog.ConversationsFilterDialogFragment;

/** The chat jobs: the conversations filter and uploads through the chat API. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends MarketHost {

    @Test
    public void filterPickedRefetchesConversationsAndCloses() throws Exception {
        signIn("token-1001");
        Driver driver = new Driver(new ConversationsFilterDialogFragment());
        // Driver's fragment constructor adds the dialog's plain parent under the tag "parent", so
        // that same fragment is found here.
        Fragment parent = ((androidx.appcompat.app.AppCompatActivity) driver.activity).getSupportFragmentManager().findFragmentByTag("parent");
        // the list's own injector finds the one the dialog shares with its parent
        MyConversationsViewModel viewModel = new MyConversationsViewModelProvider(parent, null, null).invoke();
        // No filter is chosen before the tap.
        assertNull(viewModel.selectedFilter());
        assertTrue(driver.screen().contains("Непрочитанные"));

        driver.run("tap Непрочитанные");

        assertEquals(Filter.Unread, viewModel.selectedFilter());
        // Polls every 20 ms for up to five seconds, idling the main looper so the view model's
        // result can be posted. On timeout the value stays null, and the cast and call below fail
        // the test.
        for (long until = System.currentTimeMillis() + 5_000; viewModel.getConversations().getValue() == null && System.currentTimeMillis() < until; ) {
            Thread.sleep(20);
            idleMain();
        }
        List<Conversation> shown = ((Result.Success<List<Conversation>>) viewModel.getConversations().getValue()).getData();
        assertEquals(1, shown.size());
        assertEquals("c1", shown.get(0).getId());
        // The dialog was shown on the parent's child fragment manager, so an empty list there
        // means it closed itself after the pick.
        assertTrue(parent.getChildFragmentManager().getFragments().isEmpty());

        // the unread count is each party's own: c1's seller has none
        signIn("token-2002");
        // The old value is kept so that the wait below stops on a new result object, compared by
        // identity, even if its contents look alike.
        Object before = viewModel.getConversations().getValue();
        viewModel.refreshConversations();
        for (long until = System.currentTimeMillis() + 5_000; viewModel.getConversations().getValue() == before && System.currentTimeMillis() < until; ) {
            Thread.sleep(20);
            idleMain();
        }
        assertTrue(((Result.Success<List<Conversation>>) viewModel.getConversations().getValue()).getData().isEmpty());

        // the server out of reach: the fetch ends in a failure, not in a list
        server.stop();
        viewModel.refreshConversations();
        for (long until = System.currentTimeMillis() + 5_000; !(viewModel.getConversations().getValue() instanceof Result.Error) && System.currentTimeMillis() < until; ) {
            Thread.sleep(20);
            idleMain();
        }
        // An unreachable server gives the Failure kind of error, not the Api kind that the
        // server's own answers produce in the upload test.
        assertTrue(viewModel.getConversations().getValue() instanceof Result.Error.Failure);
        // A new server is started on the port of the app's base_url, which is where the app's
        // requests go.
        server = new marketserver.MarketServer(Uri.parse(app.getString(com.garletor.torg.R.string.base_url)).getPort());
        server.start();
    }

    @Test
    public void uploadStoresFileInBucketAndErrorsComeBack() throws Exception {
        FileUploadUseCase upload = KoinJavaComponent.get(FileUploadUseCase.class);
        byte[] cv = "CV: Azиз, водитель".getBytes("UTF-8");

        // A null bucket makes a new one; the success carries its id, which the next upload reuses.
        Result<String> first = run(upload, part("cv.txt", cv), null);
        String bucket = ((Result.Success<String>) first).getData();
        Result<String> second = run(upload, part("photo.jpg", new byte[] {1, 2, 3}), bucket);
        assertEquals(bucket, ((Result.Success<String>) second).getData());
        // Two files are stored, and index 1 holds cv.txt, the first upload, so the set lists the
        // later photo first.
        assertEquals(2, server.chat.set(bucket).size());
        assertEquals("cv.txt", server.chat.set(bucket).get(1).name);

        // An unknown bucket is answered as an Api error with status 404 and type not_found.
        Result<String> unknown = run(upload, part("a.txt", cv), "no-such-bucket");
        ApiError error = ((Result.Error.Api) unknown).getError();
        assertEquals(404, error.getCode());
        assertEquals("not_found", error.getErrorType());
        // An empty file is refused with an error on the file field; the count staying at 2 shows
        // that refused uploads store nothing.
        Result<String> empty = run(upload, part("b.txt", new byte[0]), bucket);
        assertEquals("file", ((Result.Error.Api) empty).getError().getFields().get(0).getField());
        assertEquals(2, server.chat.set(bucket).size());
    }

    /**
     * Builds a multipart part under the form field "file", with the name as its file name and the
     * bytes as octet-stream.
     */
    private static MultipartBody.Part part(String name, byte[] data) {
        return MultipartBody.Part.createFormData("file", name, RequestBody.create(data, MediaType.get("application/octet-stream")));
    }

    @SuppressWarnings("unchecked")
    private static Result<String> run(FileUploadUseCase upload, MultipartBody.Part part, String bucket) throws InterruptedException {
        // runBlocking holds the test thread until the suspend invoke returns, handing it the
        // coroutine's continuation; the raw result is then cast to Result<String>.
        return (Result<String>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> upload.invoke(part, bucket, continuation));
    }
}
