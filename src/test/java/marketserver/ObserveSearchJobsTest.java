/*
 * Drives ObserveSearchService through its static starters, runs the service each one started, and
 * reads the service's answer from the newest broadcast. Server-side effects are then checked
 * directly in server.observedSearches. Every test first signs in as token-1001. The first test
 * chains one search's whole life: add, notify off and on, counter reset and removal, all using the
 * id the add broadcast returned.
 */
package marketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.velvolin.services.ObserveSearchService.*;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.velvolin.services.ObserveSearchService;

/** ObserveSearchService against the replacement server, answered by its broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ObserveSearchJobsTest extends MarketHost {

    @Before
    public void signedIn() {
        signIn("token-1001");
    }

    /**
     * lastBroadcast assumes the service's answer is the newest broadcast once runStarted returns.
     */
    private Intent add(Map<String, String> params) throws Exception {
        ObserveSearchService.startWithParams(app, MODE_ADD_OBSERVED_SEARCH, new HashMap<>(params), null);
        runStarted();
        return lastBroadcast();
    }

    /**
     * id may be null, as in the last test, where it skips the server.
     */
    private Intent request(int mode, String id) throws Exception {
        ObserveSearchService.start(app, mode, id);
        runStarted();
        return lastBroadcast();
    }

    @Test
    public void addNotifyOffResetAndRemoveAreKeptByTheServerAndBroadcast() throws Exception {
        Intent added = add(Map.of("q", "ноутбук", "city_id", "1"));
        assertEquals(ACTION, added.getAction());
        assertEquals(STATUS_READY, added.getStringExtra(PARAM_STATUS));
        String id = added.getStringExtra(PARAM_ID);
        // The server must hold the parameters exactly as they were sent.
        assertEquals(Map.of("q", "ноутбук", "city_id", "1"), server.observedSearches.get(id).get("params"));

        Intent off = request(MODE_SET_SEARCH_DONT_NOTIFY, id);
        // The answer echoes the requested mode in PARAM_MODE.
        assertEquals(MODE_SET_SEARCH_DONT_NOTIFY, off.getIntExtra(PARAM_MODE, 0));
        assertFalse((Boolean) server.observedSearches.get(id).get("notify"));
        Intent on = request(MODE_SET_SEARCH_NOTIFY, id);
        assertEquals(STATUS_READY, on.getStringExtra(PARAM_STATUS));
        assertTrue((Boolean) server.observedSearches.get(id).get("notify"));

        // Right after adding, newAds is 0. Setting seen back to 0 makes it 2, and the reset
        // request brings it back to 0, which proves the reset reached the server.
        assertEquals(0, server.newAds(id));
        server.observedSearches.get(id).put("seen", 0);
        assertEquals(2, server.newAds(id));
        request(MODE_RESET_OBSERVED_SEARCH_COUNTER, id);
        assertEquals(0, server.newAds(id));

        Intent removed = request(MODE_REMOVE_OBSERVED_SEARCH, id);
        // Removal is answered with its own mode, MODE_OBSERVED_SEARCH_REMOVED, and the removed id.
        assertEquals(MODE_OBSERVED_SEARCH_REMOVED, removed.getIntExtra(PARAM_MODE, 0));
        assertEquals(id, removed.getStringExtra(PARAM_ID));
        assertFalse(server.observedSearches.containsKey(id));
    }

    @Test
    public void addingAnAlreadyObservedSearchBroadcastsTheServersMessage() throws Exception {
        add(Map.of("q", "sofa"));
        // The second identical add must fail with the server's own message, and only one search
        // may be stored.
        Intent again = add(Map.of("q", "sofa"));
        assertEquals(STATUS_ERROR, again.getStringExtra(PARAM_STATUS));
        assertEquals("This search is already observed", again.getStringExtra(PARAM_ERROR));
        assertEquals(1, server.observedSearches.size());
    }

    @Test
    public void aRejectedAddBroadcastsTheDetailOfTheErrorBody() throws Exception {
        // Empty parameters are rejected; the error detail comes from the error body, and no id is
        // broadcast.
        Intent rejected = add(Map.of());
        assertEquals(STATUS_ERROR, rejected.getStringExtra(PARAM_STATUS));
        assertEquals("A search needs parameters", rejected.getStringExtra(PARAM_ERROR));
        assertNull(rejected.getStringExtra(PARAM_ID));
    }

    @Test
    public void aFailedRequestOnAMissingSearchBroadcastsTheConnectionError() throws Exception {
        // The server holds no search "404"; the expected error is the app's generic
        // connection_error string rather than a server message.
        Intent failed = request(MODE_RESET_OBSERVED_SEARCH_COUNTER, "404");
        assertEquals(STATUS_ERROR, failed.getStringExtra(PARAM_STATUS));
        assertEquals(app.getString(com.garletor.torg.R.string.connection_error), failed.getStringExtra(PARAM_ERROR));
    }

    @Test
    public void removingWithNoIdSkipsTheServerAndStillReportsRemoval() throws Exception {
        add(Map.of("q", "lamp"));
        // With a null id, removal is still reported as ready and removed, but the search added
        // above stays on the server.
        Intent removed = request(MODE_REMOVE_OBSERVED_SEARCH, null);
        assertEquals(STATUS_READY, removed.getStringExtra(PARAM_STATUS));
        assertEquals(MODE_OBSERVED_SEARCH_REMOVED, removed.getIntExtra(PARAM_MODE, 0));
        assertEquals(1, server.observedSearches.size());
    }
}
