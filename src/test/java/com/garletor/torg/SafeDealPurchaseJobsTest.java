/*
 * Tests the purchase screens for ad 101 (the intro, look-up code and 3-D Secure screens) and what
 * each returns to its caller. Every screen is opened through Driver with a TransactionInProgress
 * parcelled under "transaction" inside a Bundle extra named "bundle". The user is signed in before
 * each test, but delivery is not switched on. The look-up test goes through the server, which
 * rejects one code and accepts another and records the payment state. The 3-D Secure tests send
 * page-start events straight to the screen's WebViewClient and check the finish result and the
 * tracking log for each address.
 */
package com.garletor.torg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import marketserver.MarketHost;
import pl.velvolin.app.safedeal.activity.SafedealIntroActivity;
import pl.velvolin.app.safedeal.activity.SafedealLookupCodeActivity;
import pl.velvolin.app.safedeal.activity.ThreeDSecureWebViewActivity;
import pl.velvolin.data.openapi.Ad;
import pl.velvolin.data.openapi.safedeal.SafeDealAdStatus;
import pl.velvolin.features.safedeal.data.TransactionInProgress;
import pl.velvolin.helpers.prefs.MainPreferences;

/** The intro, look-up code and 3-D Secure screens of a purchase, with their results. */
@RunWith(RobolectricTestRunner.class)
public class SafeDealPurchaseJobsTest extends MarketHost {

    private static TransactionInProgress purchase() {
        // The price 70 is what the intro shows as its starting delivery cost, and key pk-101 is
        // also the payment key the server stores its state under.
        TransactionInProgress purchase = new TransactionInProgress(new Ad("101", false), new SafeDealAdStatus(true, false, false, false), 70f);
        purchase.setTransaction(new TransactionInProgress.Key("pk-101"));
        return purchase;
    }

    private static Driver open(Class<? extends Activity> screen, TransactionInProgress purchase) {
        // The purchase is nested inside a Bundle under the "bundle" extra instead of being put
        // directly on the intent.
        Bundle bundle = new Bundle();
        bundle.putParcelable("transaction", purchase);
        return new Driver(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bundle", bundle));
    }

    @Before
    public void signIn() {
        SafeDealJobsTest.signIn();
    }

    @Test
    public void introCountsItsDisplaysAndContinuesWithOk() {
        Driver driver = open(SafedealIntroActivity.class, purchase());
        assertEquals("Доставка от 70 грн.", ((TextView) driver.find("safedealIntroPrice")).getText().toString());
        // After one display the screen's counter in MainPreferences reads 1, up from the default
        // 0.
        assertEquals(1, MainPreferences.INSTANCE.getInt2(driver.activity, "introDisplayed", 0));
        // The intro activity is kept so its result and finishing state can be checked after the
        // tap.
        Activity intro = driver.activity;
        driver.run("tap safedealIntroContinue");
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void lookupCodeIsCheckedByTheServerAndGivesThe3DSecurePage() throws Exception {
        Driver driver = open(SafedealLookupCodeActivity.class, purchase());
        Activity lookup = driver.activity;
        // Code 1111 is rejected by the server, and the test waits until the error dialog appears
        // before reading it.
        driver.run("type lookupCode 1111");
        driver.run("tap lookupConfirm");
        DeliveryJobsTest.await(driver, () -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(lookup.getString(com.garletor.torg.R.string.delivery_payment_secure_look_up_error), message.getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();

        // Code 4321 is accepted: the screen finishes OK, returns the purchase with a confirmation
        // address ending in /safedeal/3ds/confirm, and the server marks payment pk-101 as secure.
        driver.run("type lookupCode 4321");
        driver.run("tap lookupConfirm");
        DeliveryJobsTest.await(driver, lookup::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(lookup).getResultCode());
        TransactionInProgress paid = shadowOf(lookup).getResultIntent().getParcelableExtra("transaction");
        assertTrue(paid.getPayment().getConfirmation().getUrl().endsWith("/safedeal/3ds/confirm"));
        assertEquals("secure", server.safeDeal.payments.get("pk-101").get("state"));
    }

    @Test
    public void backFromLookupCancelsAndIsTracked() {
        Driver driver = open(SafedealLookupCodeActivity.class, purchase());
        Activity lookup = driver.activity;
        // Back ends the screen cancelled and logs an event starting with delivery_lookup_back
        // under the NinjaTracker tag.
        lookup.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(lookup).getResultCode());
        assertTrue(ShadowLog.getLogsForTag("NinjaTracker").stream().anyMatch(l -> l.msg.startsWith("delivery_lookup_back")));
    }

    private static TransactionInProgress securePurchase() {
        // Both addresses are built on the app's base_url; the redirect carries parameter id and
        // the confirmation carries parameter MD, both pk-101.
        String base = RuntimeEnvironment.getApplication().getString(com.garletor.torg.R.string.base_url);
        TransactionInProgress purchase = purchase();
        purchase.setPayment(new TransactionInProgress.Payment(
                new TransactionInProgress.Redirect(base + "/safedeal/3ds/done", Map.of("id", "pk-101")),
                new TransactionInProgress.Confirmation(base + "/safedeal/3ds/confirm", Map.of("MD", "pk-101"))));
        return purchase;
    }

    @Test
    public void secure3DPageOpensForARedirectWithoutParams() {
        TransactionInProgress purchase = securePurchase();
        // The same redirect address with null parameters must still open and show the web view.
        purchase.setPayment(new TransactionInProgress.Payment(new TransactionInProgress.Redirect(
                purchase.getPayment().getRedirect().getUrl(), null), purchase.getPayment().getConfirmation()));
        Driver driver = open(ThreeDSecureWebViewActivity.class, purchase);
        assertTrue(driver.find("webView").isShown());
    }

    @Test
    public void secure3DPagePostsTheFormAndEndsOkOnTheRedirectOrCancelledOnCancel() {
        Driver driver = open(ThreeDSecureWebViewActivity.class, securePurchase());
        Activity secure = driver.activity;
        WebView web = (WebView) driver.find("webView");
        ShadowWebView shadow = shadowOf(web);
        // A page start at any other address leaves the screen open; one at the redirect address,
        // here with ?id=pk-101 appended, finishes it with OK.
        shadow.getWebViewClient().onPageStarted(web, "http://bank.example/acs?step=1", null);
        assertTrue(!secure.isFinishing());
        shadow.getWebViewClient().onPageStarted(web, RuntimeEnvironment.getApplication().getString(com.garletor.torg.R.string.base_url) + "/safedeal/3ds/done?id=pk-101", null);
        assertEquals(Activity.RESULT_OK, shadowOf(secure).getResultCode());
        assertTrue(secure.isFinishing());

        Driver again = open(ThreeDSecureWebViewActivity.class, securePurchase());
        WebView web2 = (WebView) again.find("webView");
        // A page start at an address ending in cancel.do cancels the screen and logs an event
        // starting with delivery_secure_back.
        shadowOf(web2).getWebViewClient().onPageStarted(web2, "http://bank.example/cancel.do", null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again.activity).getResultCode());
        assertTrue(ShadowLog.getLogsForTag("NinjaTracker").stream().anyMatch(l -> l.msg.startsWith("delivery_secure_back")));
    }
}
