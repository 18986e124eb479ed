package marketserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.garletor.torg.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pl.velvolin.application.TablicaApplication;
import pl.velvolin.application.TablicaApplicationComponent;

/** The app in Robolectric with the replacement marketplace server on the app's base_url. */
public abstract class MarketHost {

    protected MarketServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MarketServer(Uri.parse(app.getString(R.string.base_url)).getPort());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected <T extends IntentService> void run(Class<T> service, Intent intent) {
        Robolectric.buildIntentService(service, intent).create().handleIntent();
    }

    /** Runs the service that the app asked the host to start last. */
    @SuppressWarnings("unchecked")
    protected void runStarted() throws ClassNotFoundException {
        List<Intent> all = shadowOf(app).getAllStartedServices();
        Intent started = all.get(all.size() - 1);
        run((Class<? extends IntentService>) Class.forName(started.getComponent().getClassName()), started);
    }

    /** Runs the service of this class that the app asked the host to start when it started. */
    @SuppressWarnings("unchecked")
    protected void runStartedAtStart(Class<? extends IntentService> service) {
        Intent started = shadowOf(app).getAllStartedServices().stream()
                .filter(i -> i.getComponent().getClassName().equals(service.getName())).findFirst()
                .orElseThrow(() -> new AssertionError(service.getSimpleName() + " was not started"));
        run(service, started);
    }

    /** The user with this token has signed in. */
    protected void signIn(String token) {
        ((TablicaApplicationComponent) ((TablicaApplication) app).generatedComponent()).getOAuthTokenStore().setAccessToken(token);
    }

    protected Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    protected void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
