/*
 * Drives push messages into the app by broadcasting the receive intent and then running the
 * service that the receiver started. The tests then check the notification the service posted and
 * the broadcasts it sent. push is the entry point for every message test: it proves each broadcast
 * starts exactly one more service, then runs the newest started service through
 * MarketHost.runStarted, so two pushes in one test each run their own service. The registration
 * tests instead run the registration service the app started at launch, then check the stored
 * token and the server's bound tokens.
 */
package marketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.velvolin.activities.UrlNotificationPassActivity;
import pl.velvolin.gcm.GcmRegisterIntentService;
import pl.velvolin.logic.AppFlags;

/** A push message through GcmBroadcastReceiver and GcmIntentService; registration. */
@RunWith(RobolectricTestRunner.class)
public class GcmJobsTest extends MarketHost {

    /**
     * The count is taken before the broadcast so the assertion below proves this broadcast started
     * exactly one more service; runStarted then runs the newest one, which is that service.
     */
    private void push(String message) throws Exception {
        int before = shadowOf(app).getAllStartedServices().size();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
        // The broadcast is delivered through the main looper, so idling it is what makes the
        // receiver run before the started services are counted.
        idleMain();
        assertEquals(before + 1, shadowOf(app).getAllStartedServices().size());
        runStarted();
    }

    /**
     * The data argument is spliced in unescaped as the body of the data object, so callers pass
     * comma-separated quoted pairs and must avoid quotes in alert. For example, message("A",
     * "\"headerId\":\"1\"") gives {"type":"url","alert":"A","data":{"headerId":"1"}}.
     */
    private static String message(String alert, String data) {
        return "{\"type\":\"url\",\"alert\":\"" + alert + "\",\"data\":{" + data + "}}";
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aConversationMessageIsShownAsANotificationAndBroadcast() throws Exception {
        push(message("Новое сообщение", "\"headerId\":\"42\",\"autologin\":\"x1\",\"lastAnswerId\":\"7\""));

        // The test expects the notification under tag "42" and id 42, both taken from headerId.
        Notification shown = shadowOf(notifications()).getNotification("42", 42);
        assertEquals("Новое сообщение", shown.extras.getString(Notification.EXTRA_TEXT));
        // lastBroadcast reads only the newest broadcast, so this passes only if the new-message
        // broadcast is the last one the service sent.
        Intent broadcast = lastBroadcast();
        assertEquals("pl.tablica.android.new_message", broadcast.getAction());
        assertEquals("42", broadcast.getStringExtra("conversation_id"));
        assertEquals("7", broadcast.getStringExtra("last_message_id"));
    }

    @Test
    public void aNewerMessageOfTheSameConversationReplacesItsNotification() throws Exception {
        push(message("Первое", "\"headerId\":\"43\",\"lastAnswerId\":\"1\""));
        push(message("Второе", "\"headerId\":\"43\",\"lastAnswerId\":\"2\""));

        // Only one notification after two pushes with headerId 43 shows that the second was posted
        // under the same tag and id, replacing the first.
        assertEquals(1, shadowOf(notifications()).size());
        assertEquals("Второе", shadowOf(notifications()).getNotification("43", 43).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aMessageWithAnExternalUrlOpensItAndIsNotBroadcast() throws Exception {
        push(message("Скидки", "\"externalUrl\":\"https://torg.uz/promo\""));

        // With no headerId in the data, the test expects tag "0" and id 0.
        Notification shown = shadowOf(notifications()).getNotification("0", 0);
        assertNotNull(shown);
        // The shadow keeps the intent the PendingIntent was built from, so its data can be read
        // without firing it.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("https://torg.uz/promo", opens.getDataString());
        // This checks every broadcast sent so far, not only the last, so no new-message broadcast
        // is allowed anywhere in this push.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> "pl.tablica.android.new_message".equals(i.getAction())));
    }

    @Test
    public void aMessageWithAnExternalUrlAndAnIdOpensItThroughTheNotificationActivity() throws Exception {
        push(message("Акция", "\"externalUrl\":\"https://torg.uz/sale\",\"id\":\"p7\""));

        // The saved intent becomes the activity's launch intent, as tapping the notification would
        // supply it.
        Intent opens = shadowOf(shadowOf(notifications()).getNotification("0", 0).contentIntent).getSavedIntent();
        UrlNotificationPassActivity pass = Robolectric.buildActivity(UrlNotificationPassActivity.class, opens).setup().get();

        Intent passed = shadowOf(pass).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, passed.getAction());
        assertEquals("https://torg.uz/sale", passed.getDataString());
        assertTrue(pass.isFinishing());
    }

    @Test
    public void aMessageOfAnotherTypeShowsNothing() throws Exception {
        // Built by hand because message always sets the type to url.
        push("{\"type\":\"ad\",\"alert\":\"Объявление\",\"data\":{\"headerId\":\"44\"}}");

        assertEquals(0, shadowOf(notifications()).size());
    }

    /**
     * The app starts registration itself at launch, so this runs that already-started intent
     * rather than starting a new one.
     */
    private void register() {
        runStartedAtStart(GcmRegisterIntentService.class);
    }

    @Test
    public void registrationStoresTheTokenAndBindsItOnTheServer() throws Exception {
        register();

        String token = AppFlags.getGcmToken();
        assertNotNull(token);
        // The token must be both bound on the server and recorded as sent.
        assertTrue(server.boundTokens.contains(token));
        assertEquals(token, AppFlags.getSentGcmToken());
    }

    @Test
    public void aTokenTheServerCannotTakeIsKeptButNotMarkedSent() throws Exception {
        // Clearing the sent token first means the null checked below can only come from this
        // registration; stopping the server makes its bind request fail.
        AppFlags.setSentGcmToken(null);
        server.stop();

        register();

        assertNotNull(AppFlags.getGcmToken());
        assertNull(AppFlags.getSentGcmToken());
    }
}
