/*
 * Runs the app's IntentServices against the replacement server and checks what they leave in
 * static managers, shared preferences, the observed-ads repository and broadcasts. Services the
 * app starts on its own at launch are run with runStartedAtStart; the rest are run directly with
 * an intent built here. Tests that need a user call signIn first, and the user id the test then
 * expects matches the token's number. lookUp registers a listener on the default EventBus around
 * one synchronous service run and returns the last event that listener received.
 */
package marketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.norravia.cee.application.OlxceeApplication;
import pl.norravia.data.observed.ObservedAd;
import pl.norravia.services.ABTestIntentService;
import pl.velvolin.adapters.badge.BadgeStore;
import pl.velvolin.application.TablicaApplication;
import pl.velvolin.application.TablicaApplicationComponent;
import pl.velvolin.config.AppConfig2;
import pl.velvolin.data.openapi.Ad;
import pl.velvolin.events.CityLookupEvent;
import pl.velvolin.events.SuccessEvent;
import pl.velvolin.features.safedeal.utils.SafeDealHelper;
import pl.velvolin.helpers.managers.ObservedAdsManager;
import pl.velvolin.helpers.managers.UserManager;
import pl.velvolin.helpers.observed.ObservedAdsCache;
import pl.velvolin.logic.AppFlags;
import pl.velvolin.services.GetUserCityService;
import pl.velvolin.services.ObserveAdIntentService;
import pl.velvolin.services.StartupService;
import pl.velvolin.services.UserDetailsSyncIntentService;
import pl.velvolin.tracker.AnalyticsTracker;
import pl.velvolin.tracker.TrackerFlags;

/** The marketplace services, each started through the host against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest extends MarketHost {

    @Test
    public void appStartSwitchesTrackingOffAndStoresEachAbTestVariant() {
        // By the time a test runs, the host's application has already been created and has
        // switched tracking off.
        assertTrue(app instanceof OlxceeApplication);
        assertFalse(TrackerFlags.enabled);
        assertNull(AnalyticsTracker.listener);

        // Each expected value is the opposite of the default passed to getBoolean, so a variant
        // that was never stored fails the check.
        runStartedAtStart(ABTestIntentService.class);

        assertTrue(app.getSharedPreferences("ab_tests", Context.MODE_PRIVATE).getBoolean("android_ab_test_one", false));
        assertFalse(app.getSharedPreferences("ab_tests_store", Context.MODE_PRIVATE).getBoolean("android_ab_test_two", true));
    }

    @Test
    public void startupStoresLightStartupDataAndItsConfigurationAndBroadcastsTheMessage() {
        server.message = "Новая версия";
        // The entry is wrapped in a HashMap because Map.of is immutable and the server may change
        // the entry.
        server.observedSearches.put("9", new java.util.HashMap<>(Map.of("user", "1001", "params", Map.of("q", "велосипед"), "notify", true, "seen", 0)));
        signIn("token-1001");

        runStartedAtStart(StartupService.class);

        assertEquals(Integer.valueOf(3), BadgeStore.badge);
        assertEquals("1001", UserManager.getNumericUserId());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The startup message must be the last broadcast the service sent.
        Intent message = sent.get(sent.size() - 1);
        assertEquals("startup_message_action", message.getAction());
        assertTrue(message.hasExtra("startup_message_data"));
        assertEquals(List.of("email", "phone"), AppConfig2.getConfig().loginOptions);
        assertTrue(SafeDealHelper.isOlxDeliveryEnabled());
    }

    @Test
    public void userSyncStoresCountersAndObservedAds() {
        server.observedAds.put("1002", new java.util.LinkedHashSet<>(List.of("102")));
        signIn("token-1002");

        runStartedAtStart(UserDetailsSyncIntentService.class);

        assertEquals("buyer@torg.uz", UserManager.getUserLogin());
        assertEquals("1002", UserManager.getNumericUserId());
        assertEquals(List.of("102"), ObservedAdsManager.getObservedAdsIds());
        // Observed ids must reach both the in-memory manager and the stored repository.
        assertEquals(List.of("102"), component().getObservedRepository().getIds());
    }

    @Test
    public void userSyncWithoutASignedInUserChangesNothing() {
        // With no signIn, the login set here must survive the sync and no observed ads may be
        // loaded, even though the server holds one for user 1001.
        UserManager.setLogin("before@torg.uz");
        server.observedAds.put("1001", new java.util.LinkedHashSet<>(List.of("102")));

        runStartedAtStart(UserDetailsSyncIntentService.class);

        assertEquals("before@torg.uz", UserManager.getUserLogin());
        assertTrue(ObservedAdsManager.getObservedAdsIds().isEmpty());
    }

    @Test
    public void observedAdsStoredOnTheDeviceAreLoadedAtStart() {
        // The repository is filled first; then a fresh application instance, attached to the
        // host's context, must load the stored ids in onCreate.
        component().getObservedRepository().insert(List.of(new ObservedAd("104")));

        // The anonymous subclass's initializer calls the protected attachBaseContext so that
        // onCreate runs with a working base context.
        new OlxceeApplication() {
            {
                attachBaseContext(app);
            }
        }.onCreate();

        assertEquals(List.of("104"), ObservedAdsManager.getObservedAdsIds());
    }

    private TablicaApplicationComponent component() {
        return (TablicaApplicationComponent) ((TablicaApplication) app).generatedComponent();
    }

    /** The first commit has no screen that listens for the city look-up, so the test hands in its host's listener. */
    public static class Events {
        /**
         * EventBus delivers to the public onEvent method matching the posted type; last keeps the
         * most recent event and stays null if none arrived.
         */
        CityLookupEvent last;

        public void onEvent(CityLookupEvent event) {
            last = event;
        }
    }

    private CityLookupEvent lookUp(double lat, double lon) {
        Location location = new Location("test");
        location.setLatitude(lat);
        location.setLongitude(lon);
        Events events = new Events();
        // The default bus is shared across tests, so the listener is removed in finally even when
        // the service throws.
        EventBus.getDefault().register(events);
        try {
            // run handles the intent on this thread, so an event posted during it has been
            // delivered by the time run returns.
            run(GetUserCityService.class, new Intent(app, GetUserCityService.class).putExtra("location", location));
        } finally {
            EventBus.getDefault().unregister(events);
        }
        return events.last;
    }

    @Test
    public void cityLookupStoresTheNearCitiesAndPostsSuccess() {
        // The test expects two near cities stored, Ташкент first.
        assertTrue(lookUp(41.35, 69.3) instanceof SuccessEvent);
        assertEquals(2, AppFlags.getUserCities().size());
        assertEquals("Ташкент", AppFlags.getUserCities().get(0).name);
    }

    @Test
    public void observingAnAdStoresItAndBroadcastsTheChange() {
        signIn("token-1001");
        run(ObserveAdIntentService.class, new Intent(app, ObserveAdIntentService.class).putExtra("advert_param", new Ad("103", false)));

        // The observed ad is checked in three places: on the server, in the local cache, and in
        // the change broadcast.
        assertTrue(server.observedAds.get("1001").contains("103"));
        assertTrue(ObservedAdsCache.isObserved("103"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent changed = sent.get(sent.size() - 1);
        assertEquals("pl.velvolin.ad_observed_changed", changed.getAction());
        assertTrue(changed.getBooleanExtra("isAddedToObserved", false));
    }
}
