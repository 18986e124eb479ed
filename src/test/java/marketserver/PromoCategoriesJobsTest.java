/*
 * Schedules PromoCategoriesWorker through its companion, waits until WorkManager reports the work
 * finished, and checks the promo-category cache in ConfigurationPreference. connect first gives
 * the active network the internet and validated capabilities, so the worker's network constraint
 * can be met. The worker runs on WorkManager's own threads, so runWorker polls its state by tag
 * instead of running it inline.
 */
package marketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import pl.velvolin.app.startup.helper.ConfigurationPreference;
import pl.velvolin.data.category.cmt.model.PromoCategory;
import pl.velvolin.services.workers.PromoCategoriesWorker;
import pl.velvolin.util.friendlylinks.FriendlyLinksResult;

/** PromoCategoriesWorker, run by WorkManager, caches the server's promo categories. */
@RunWith(RobolectricTestRunner.class)
public class PromoCategoriesJobsTest extends MarketHost {

    /** The device is on a validated network, so the worker's network constraint is met. */
    @Before
    public void connect() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities are attached to the active network, the one whose state the shadow
        // reports for connectivity.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    private WorkInfo.State runWorker() throws Exception {
        PromoCategoriesWorker.Companion.schedule(app);
        // The loop has a 20-second deadline. Each pass drains the main looper, reads the work
        // infos for the tag, and returns once the last one is finished (succeeded, failed or
        // cancelled); otherwise it sleeps 20 ms.
        long until = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < until) {
            idleMain();
            // get() blocks until WorkManager answers the query.
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag("PromoCategoriesWorker").get();
            WorkInfo last = infos.get(infos.size() - 1);
            if (last.getState().isFinished()) {
                return last.getState();
            }
            Thread.sleep(20);
        }
        // On timeout, the message lists every work info for the tag with its state.
        throw new AssertionError("the worker did not finish: " + WorkManager.getInstance(app).getWorkInfosByTag("PromoCategoriesWorker").get());
    }

    @Test
    public void categoriesOfTheBrandAndLanguageAreCachedWithTheirLinksResolved() throws Exception {
        // Three categories are expected: a link the server resolves is stored as not external with
        // its parameters, while a partner link stays external with no result.
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker());

        List<PromoCategory> cached = ConfigurationPreference.INSTANCE.getPromoCategoryCache();
        assertEquals(3, cached.size());
        assertTrue(cached.contains(new PromoCategory("https://torg.uz/transport/", false, new FriendlyLinksResult(Map.of("category_id", "1")))));
        assertTrue(cached.contains(new PromoCategory("https://partner.torg.uz/credit", true, null)));
        // A cache date above 0 shows the worker recorded when it stored the categories.
        assertTrue(ConfigurationPreference.INSTANCE.getPromoCategoryCacheDate() > 0);
    }

    @Test
    public void aLinkTheServerCannotResolveIsKeptAsExternal() throws Exception {
        runWorker();

        // A link the server cannot resolve is kept as external with no result.
        assertTrue(ConfigurationPreference.INSTANCE.getPromoCategoryCache().contains(new PromoCategory("https://torg.uz/job/", true, null)));
    }

    @Test
    public void aFailedFetchSucceedsAndLeavesThePreviousCache() throws Exception {
        List<PromoCategory> previous = List.of(new PromoCategory("https://torg.uz/old/", true, null));
        ConfigurationPreference.INSTANCE.setPromoCategoryCache(previous);
        long date = ConfigurationPreference.INSTANCE.getPromoCategoryCacheDate();
        // With the server's categories cleared, the fetch fails; the worker must still succeed,
        // and both the earlier cache and its date read above must stay unchanged.
        server.promoCategories.clear();

        assertEquals(WorkInfo.State.SUCCEEDED, runWorker());

        assertEquals(previous, ConfigurationPreference.INSTANCE.getPromoCategoryCache());
        assertEquals(date, ConfigurationPreference.INSTANCE.getPromoCategoryCacheDate());
    }
}
