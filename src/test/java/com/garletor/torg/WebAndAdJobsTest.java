/*
 * Covers two screens: the fragment that loads an ad from its address, and the payment web view
 * activity. Ad tests build addresses from the app's base_url string and check the retry button,
 * and a retry that succeeds once the server holds the ad. Payment tests open the activity through
 * pay, feed links to its web view with the driver's link command, and read the PaymentResult it
 * returns when it finishes through result. The cases cover a success link, an error link that also
 * blanks the page, a host that is refused, a callback delivered as a new intent, a phone link and
 * the tracking of a back press.
 */
package com.garletor.torg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import marketserver.MarketHost;
import pl.velvolin.activities.web.PaymentWebViewActivity;
import pl.velvolin.data.payments.PaymentResult;
import pl.velvolin.fragments.myaccount.GetAdLoadableFragment;

/** An ad by its address that the server lacks (the forms it loads are run in AdFormJobsTest); the payment page in the app's payment screen and its result. */
@RunWith(RobolectricTestRunner.class)
public class WebAndAdJobsTest extends MarketHost {

    @Test
    public void anAdThatIsNotThereShowsTheErrorAndItsRetry() {
        String base = app.getString(R.string.base_url);
        // Ad 999 is not on the server, so loading fails and the retry button is shown.
        Driver missing = new Driver(GetAdLoadableFragment.newInstance(base + "/ad/999/", GetAdLoadableFragment.CallerId.ABUSE));
        String screen = missing.screen();
        assertTrue(screen, screen.contains("Повторить"));
        // Retrying while the ad is still absent must fail again and keep the retry button.
        missing.run("tap loadingRetry");
        assertTrue(missing.screen(), missing.screen().contains("Повторить"));
    }

    @Test
    public void aRetryLoadsTheAdAgain() {
        Driver later = new Driver(GetAdLoadableFragment.newInstance(app.getString(R.string.base_url) + "/ad/998/", GetAdLoadableFragment.CallerId.ABUSE));
        assertTrue(later.screen(), later.screen().contains("Повторить"));
        // Storing ad 102's record under 998 makes the same address load on retry, so that ad's
        // title appears.
        server.ads.put("998", server.ads.get("102"));
        later.run("tap loadingRetry");
        assertTrue(later.screen(), later.screen().contains("Диван угловой"));
    }

    private Driver pay(String url, boolean fromPosting) {
        // The address, the title and whether the payment was opened from posting are passed as
        // extras under these keys.
        Intent intent = new Intent(app, PaymentWebViewActivity.class).putExtra("URL", url).putExtra("title", "Оплата").putExtra("opened_from_posting", fromPosting);
        return new Driver(PaymentWebViewActivity.class, intent);
    }

    private static PaymentResult result(Activity screen) {
        // Failed payments also finish with RESULT_OK, so the outcome is read from the
        // PaymentResult parcelable under the RESULT key, not from the result code.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getParcelableExtra("RESULT");
    }

    @Test
    public void thePaymentPagesSuccessIsThePaymentScreensResult() {
        String order = app.getString(R.string.base_url) + "/payments/order/15";
        Driver page = pay(order, false);
        assertEquals("Оплата", page.activity.getTitle().toString());
        // The web view must have loaded exactly the address given in the intent.
        assertEquals(order, shadowOf((WebView) page.activity.findViewById(R.id.webView)).getLastLoadedUrl());
        // The result must carry S-77, the link's last path segment, as the session id and sms,
        // from its query, as the confirm type.
        page.run("link webView https://pay.torg.test/payment/card/ok/S-77?confirm_type=sms");
        PaymentResult result = result(page.activity);
        assertEquals(PaymentResult.Result.Success, result.getResult());
        assertEquals("S-77", result.getSessionId());
        assertEquals("sms", result.getConfirmType());
    }

    @Test
    public void aFailedPaymentBlanksThePageAndReturnsItsError() {
        Driver page = pay(app.getString(R.string.base_url) + "/payments/order/16", false);
        WebView web = page.activity.findViewById(R.id.webView);
        // An error link gives a Fail result holding the error and error_description query values,
        // and the web view is left on about:blank.
        page.run("link webView http://localhost/error?error=declined&error_description=Card");
        PaymentResult result = result(page.activity);
        assertEquals(PaymentResult.Result.Fail, result.getResult());
        assertEquals("declined", result.getError().getError());
        assertEquals("Card", result.getError().getDescription());
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPaymentPageOfAnUnknownHostIsNotOpened() {
        // An address on a host other than the app's own makes the activity finish at once.
        assertTrue(pay("http://pay.example.org/order/15", false).activity.isFinishing());
    }

    @Test
    public void theCallbackLinkBackIntoTheAppEndsThePayment() {
        Intent intent = new Intent(app, PaymentWebViewActivity.class).putExtra("URL", app.getString(R.string.base_url) + "/payments/order/17");
        // Built directly with Robolectric instead of Driver, so that newIntent can deliver a
        // second intent to the running activity.
        ActivityController<PaymentWebViewActivity> screen = Robolectric.buildActivity(PaymentWebViewActivity.class, intent).setup();
        // The callback comes back as a new VIEW intent, and its error query value becomes the Fail
        // result's error.
        screen.newIntent(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://payment.callback/?status=error&error=timeout")));
        PaymentResult result = result(screen.get());
        assertEquals(PaymentResult.Result.Fail, result.getResult());
        assertEquals("timeout", result.getError().getError());
    }

    @Test
    public void aPhoneLinkOnThePaymentPageCallsTheNumber() {
        Driver page = pay(app.getString(R.string.base_url) + "/payments/order/18", false);
        page.run("link webView tel:+998901112233");
        // The phone link must start an intent whose data is the tel: address, while the payment
        // screen stays open.
        assertEquals("tel:+998901112233", page.started.get(page.started.size() - 1).getDataString());
        assertFalse(page.activity.isFinishing());
    }

    @Test
    public void goingBackFromAPaymentOpenedByPostingIsTracked() {
        // Cleared first, so only events from this test are read back.
        ShadowLog.clear();
        // Backing out of two payments, only the one opened from posting may log an event.
        pay(app.getString(R.string.base_url) + "/payments/order/19", false).run("back");
        pay(app.getString(R.string.base_url) + "/payments/order/20", true).run("back");
        // Events are read back as log messages under this tag, and exactly one, with empty
        // parameters, is expected.
        List<String> tracked = ShadowLog.getLogsForTag("NinjaTracker").stream().map(l -> l.msg).collect(Collectors.toList());
        assertEquals(List.of("posting_quit_promote {}"), tracked);
    }
}
