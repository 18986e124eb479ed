/*
 * Robolectric tests that start the report and contact activities with an intent, the way the ad
 * page does, carrying either an ad object or an ad address. Each test clicks the send button and
 * checks both the status text shown and what the test server recorded. The class extends a host
 * base that supplies the application, the server with its report and chat stores, signIn and
 * idleMain. Results arrive asynchronously, so after each click waitFor polls until the status view
 * has text. The test empties that text before each further click, so the wait sees the new result
 * rather than the old one. With an address, the form appears only after the ad is loaded, so
 * waitForForm first waits for the send button to exist.
 */
package marketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garletor.torg.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.velvolin.activities.AbuseActivity;
import pl.velvolin.activities.ContactActivity;
import pl.velvolin.data.ad.Ad;

/** Reporting an ad and writing to its seller, as the ad page starts them, against the server. */
@RunWith(RobolectricTestRunner.class)
public class AdFormJobsTest extends MarketHost {

    private static Ad ad() {
        // Only the id and title are set. The id keys the server's report store and the chat
        // conversation checked below, and the title is what the toolbar or header shows.
        Ad ad = new Ad();
        ad.id = "103";
        ad.title = "iPhone 11";
        return ad;
    }

    private void waitFor(TextView status) throws InterruptedException {
        // Polls up to 200 rounds of 20 ms plus main-looper idling, stopping as soon as the status
        // has any text. It never fails by itself, so the next assertion reports a timeout. The
        // status must be empty before the click, or the wait returns at once on the old text.
        for (int i = 0; i < 200 && status.getText().length() == 0; i++) {
            Thread.sleep(20);
            idleMain();
        }
    }

    @Test
    public void reportNeedsAReasonAndIsKeptByTheServer() throws Exception {
        AbuseActivity activity = Robolectric.buildActivity(AbuseActivity.class, new Intent(app, AbuseActivity.class).putExtra("adID", ad())).setup().get();
        assertEquals(activity.getString(R.string.report_this_ad), activity.getSupportActionBar().getTitle().toString());
        assertEquals("iPhone 11", activity.getSupportActionBar().getSubtitle().toString());
        TextView status = activity.findViewById(R.id.abuseStatus);
        // Sending with no reason chosen gives the "choose a reason" message.
        activity.findViewById(R.id.abuseSend).performClick();
        waitFor(status);
        assertEquals("Выберите причину", status.getText().toString());

        // The second radio button is the reason the server stores as "fraud".
        RadioGroup reasons = activity.findViewById(R.id.abuseReasons);
        ((RadioButton) reasons.getChildAt(1)).setChecked(true);
        ((EditText) activity.findViewById(R.id.abuseDetail)).setText("Просит предоплату");
        // Empties the old message so the next wait ends only on the new result.
        status.setText("");
        activity.findViewById(R.id.abuseSend).performClick();
        waitFor(status);
        assertEquals(activity.getString(R.string.abuse_sent), status.getText().toString());
        assertEquals("fraud", server.adsRoutes.reports.get("103").get(0).get("reason"));
        assertEquals("Просит предоплату", server.adsRoutes.reports.get("103").get(0).get("detail"));
    }

    /** The conversation of the ad's last message, by its first message. */
    private Map<?, ?> lastMessage(String adId) {
        // Takes the newest conversation in the server's list, asserts that it belongs to the given
        // ad, and returns its first message, whose user id, text and email the caller checks.
        Map<String, Object> c = server.chat.conversations.get(server.chat.conversations.size() - 1);
        assertEquals(adId, ((Map<?, ?>) c.get("ad")).get("id"));
        return (Map<?, ?>) ((List<?>) c.get("messages")).get(0);
    }

    @Test
    public void messageToTheSellerNeedsASignedInSenderAndAnEmail() throws Exception {
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class, new Intent(app, ContactActivity.class).putExtra("ad", ad())).setup().get();
        assertEquals("iPhone 11", ((TextView) activity.findViewById(R.id.contactTitle)).getText().toString());
        ((EditText) activity.findViewById(R.id.contactMessage)).setText("Ещё продаёте?");
        ((EditText) activity.findViewById(R.id.contactEmail)).setText("buyer");
        TextView status = activity.findViewById(R.id.contactStatus);
        // Not yet signed in, the first send gives the sign-in message.
        activity.findViewById(R.id.contactSend).performClick();
        waitFor(status);
        assertEquals("Войдите, чтобы написать продавцу", status.getText().toString());

        // The token "token-1001" maps to user id "1001", which the stored message carries below.
        signIn("token-1001");
        status.setText("");
        activity.findViewById(R.id.contactSend).performClick();
        waitFor(status);
        // A malformed email is refused after sign-in, and the send button stays enabled so the
        // user can retry.
        assertEquals("Неверный e-mail", status.getText().toString());
        assertTrue(activity.findViewById(R.id.contactSend).isEnabled());

        ((EditText) activity.findViewById(R.id.contactEmail)).setText("buyer@torg.uz");
        status.setText("");
        activity.findViewById(R.id.contactSend).performClick();
        waitFor(status);
        assertEquals(activity.getString(R.string.contact_sent), status.getText().toString());
        // a conversation of the sender and the ad's seller, as the chat form's first message
        assertEquals("1001", lastMessage("103").get("user_id"));
        assertEquals("Ещё продаёте?", lastMessage("103").get("text"));
        assertEquals("buyer@torg.uz", lastMessage("103").get("email"));
    }

    private void waitForForm(android.app.Activity activity, int send) throws InterruptedException {
        // Same polling as waitFor, but it waits until the send button exists in the activity's
        // view tree, which happens once the ad loaded by address fills the form. It does not fail
        // on timeout.
        for (int i = 0; i < 200 && activity.findViewById(send) == null; i++) {
            Thread.sleep(20);
            idleMain();
        }
    }

    @Test
    public void reportAndContactByAddressShowTheirFormsAndSend() throws Exception {
        // Signing in first lets the contact form send on its first click.
        signIn("token-1001");
        // The address is built from the app's base URL, and the activities load ad 102 from it
        // instead of receiving an ad object.
        String url = app.getString(R.string.base_url) + "/ad/102/";
        AbuseActivity abuse = Robolectric.buildActivity(AbuseActivity.class, new Intent(app, AbuseActivity.class).putExtra("url", url)).setup().get();
        waitForForm(abuse, R.id.abuseSend);
        assertEquals("Диван угловой", abuse.getSupportActionBar().getSubtitle().toString());
        ((RadioButton) ((RadioGroup) abuse.findViewById(R.id.abuseReasons)).getChildAt(1)).setChecked(true);
        abuse.findViewById(R.id.abuseSend).performClick();
        waitFor(abuse.findViewById(R.id.abuseStatus));
        assertEquals("fraud", server.adsRoutes.reports.get("102").get(0).get("reason"));

        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, new Intent(app, ContactActivity.class).putExtra("url", url)).setup().get();
        waitForForm(contact, R.id.contactSend);
        assertEquals("Диван угловой", ((TextView) contact.findViewById(R.id.contactTitle)).getText().toString());
        ((EditText) contact.findViewById(R.id.contactEmail)).setText("buyer@torg.uz");
        ((EditText) contact.findViewById(R.id.contactMessage)).setText("Ещё продаёте?");
        contact.findViewById(R.id.contactSend).performClick();
        waitFor(contact.findViewById(R.id.contactStatus));
        assertEquals("Ещё продаёте?", lastMessage("102").get("text"));
    }
}
