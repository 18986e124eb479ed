/*
 * Checks how ParametersService loads parameter definitions from the server or from a cache file.
 * Each test looks at the application provider and the cache file. Before each test, a
 * ParametersReceiver built on an AdsFilteringActivity is registered with the local broadcast
 * manager for the service's action. load starts the service, runs the service that was started,
 * then drains the main looper so the local broadcast reaches that receiver.
 */
package marketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.garletor.torg.R;

import pl.velvolin.activities.AdsFilteringActivity;
import pl.velvolin.application.TablicaApplication;
import pl.velvolin.services.ParametersService;
import pl.velvolin.services.receivers.ParametersReceiver;

/** ParametersService loads the definitions, a ParametersReceiver of the filter screen listening. */
@RunWith(RobolectricTestRunner.class)
public class ParametersJobsTest extends MarketHost {

    @Before
    public void listen() {
        // get() without setup gives the activity instance without running its lifecycle, which is
        // enough for the receiver's constructor.
        AdsFilteringActivity filters = Robolectric.buildActivity(AdsFilteringActivity.class).get();
        LocalBroadcastManager.getInstance(app).registerReceiver(new ParametersReceiver(filters), new IntentFilter(ParametersService.ACTION));
    }

    private File cacheFile() {
        // The file name joins a fixed prefix, the language string and the parameter version, so it
        // must match the name the service writes.
        return new File(app.getFilesDir(), "parametersDefinitions" + app.getString(R.string.cmt_language) + pl.velvolin.helpers.managers.UserManager.getParameterVersion());
    }

    private void load() throws Exception {
        ParametersService.Companion.start(app);
        runStarted();
        // Local broadcasts are handed out on the main looper, so this is when the receiver runs.
        idleMain();
    }

    @Test
    public void definitionsAreLoadedAndCached() throws Exception {
        load();

        assertEquals(server.parameters, TablicaApplication.getApplicationProvider().getParameters());
        assertTrue(TablicaApplication.getProvider().hasParameters());
        assertTrue(cacheFile().exists());
    }

    @Test
    public void definitionsAlreadyHeldAreNotAskedForAgain() throws Exception {
        Map<String, Object> held = Map.of("price", Map.of("label", "Цена"));
        TablicaApplication.getApplicationProvider().setParameters(held);
        // With the server's definitions cleared, a fetch could not return the held map, so finding
        // it unchanged shows no fetch replaced it.
        server.parameters.clear();

        load();

        assertEquals(held, TablicaApplication.getApplicationProvider().getParameters());
    }

    @Test
    public void serverWithoutDefinitionsLeavesNone() throws Exception {
        server.parameters.clear();

        load();

        assertFalse(cacheFile().exists());
        assertNull(TablicaApplication.getApplicationProvider().getParameters());
    }

    @Test
    public void aBrokenCacheFileIsDroppedSoTheNextStartLoadsFromTheServer() throws Exception {
        // A truncated JSON body makes the cache unreadable. The first load must delete the file
        // and leave no definitions; only the second load fetches from the server.
        Files.writeString(cacheFile().toPath(), "{\"price\":");

        load();
        assertNull(TablicaApplication.getApplicationProvider().getParameters());
        assertFalse(cacheFile().exists());

        load();
        assertEquals(server.parameters, TablicaApplication.getApplicationProvider().getParameters());
    }
}
