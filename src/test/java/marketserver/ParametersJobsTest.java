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
import org.robolectric.RobolectricTestRunner;

import com.garletor.torg.R;

import pl.velvolin.application.TablicaApplication;
import pl.velvolin.interfaces.ParametersListener;
import pl.velvolin.services.ParametersService;
import pl.velvolin.services.receivers.ParametersReceiver;

/** Job 7: ParametersService loads the definitions and tells a ParametersReceiver's listener. */
@RunWith(RobolectricTestRunner.class)
public class ParametersJobsTest extends MarketHost implements ParametersListener {

    private boolean ready;
    private String error;

    @Override
    public void onParametersReady() {
        ready = true;
    }

    @Override
    public void finishWithParams(java.util.HashMap<String, pl.velvolin.data.fields.ParameterField> params) {
        throw new AssertionError("no filter form in this test");
    }

    @Override
    public void onParametersError(String message) {
        error = message;
    }

    @Before
    public void listen() {
        LocalBroadcastManager.getInstance(app).registerReceiver(new ParametersReceiver(this), new IntentFilter(ParametersService.ACTION));
    }

    private File cacheFile() {
        return new File(app.getFilesDir(), "parametersDefinitions" + app.getString(R.string.cmt_language) + pl.velvolin.helpers.managers.UserManager.getParameterVersion());
    }

    private void load() throws Exception {
        ParametersService.Companion.start(app);
        runStarted();
        idleMain();
    }

    @Test
    public void definitionsAreLoadedCachedAndTheListenerToldReady() throws Exception {
        load();

        assertTrue(ready);
        assertNull(error);
        assertEquals(server.parameters, TablicaApplication.getApplicationProvider().getParameters());
        assertTrue(TablicaApplication.getProvider().hasParameters());
        assertTrue(cacheFile().exists());
    }

    @Test
    public void definitionsAlreadyHeldAreNotAskedForAgain() throws Exception {
        Map<String, Object> held = Map.of("price", Map.of("label", "Цена"));
        TablicaApplication.getApplicationProvider().setParameters(held);
        server.parameters.clear();

        load();

        assertTrue(ready);
        assertEquals(held, TablicaApplication.getApplicationProvider().getParameters());
    }

    @Test
    public void serverWithoutDefinitionsTellsTheListenerTheError() throws Exception {
        server.parameters.clear();

        load();

        assertFalse(ready);
        assertEquals("HTTP 404", error);
        assertNull(TablicaApplication.getApplicationProvider().getParameters());
    }

    @Test
    public void aBrokenCacheFileIsDroppedSoTheNextStartLoadsFromTheServer() throws Exception {
        Files.writeString(cacheFile().toPath(), "{\"price\":");

        load();
        assertFalse(ready);
        assertTrue(error != null);
        assertFalse(cacheFile().exists());

        load();
        assertTrue(ready);
        assertEquals(server.parameters, TablicaApplication.getApplicationProvider().getParameters());
    }
}
