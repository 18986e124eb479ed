package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.garletor.torg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.velvolin.activities.web.PaymentWebViewActivity;
import pl.velvolin.data.payments.PaymentResult;

/** The payment page as a screen starts it for a result: the page's end comes back as a PaymentResult. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    private static PaymentWebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentWebViewActivity.class)
                .putExtra("URL", url).putExtra("title", "Оплата").putExtra("opened_from_posting", false);
        return Robolectric.buildActivity(PaymentWebViewActivity.class, intent).setup().get();
    }

    private static PaymentResult pageStarted(PaymentWebViewActivity activity, String url) {
        WebView web = activity.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getParcelableExtra("RESULT");
    }

    @Test
    public void paymentPageLoadsAndItsSuccessIsReturned() {
        PaymentWebViewActivity activity = open("http://127.0.0.1:18090/payments/order/15");
        assertFalse(activity.isFinishing());
        assertEquals("Оплата", activity.getTitle().toString());
        assertEquals("http://127.0.0.1:18090/payments/order/15", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        PaymentResult result = pageStarted(activity, "http://localhost/success?confirm_type=sms");
        assertEquals(PaymentResult.Result.Success, result.getResult());
        assertEquals("sms", result.getConfirmType());
    }

    @Test
    public void failedPaymentReturnsItsError() {
        PaymentResult result = pageStarted(open("http://127.0.0.1:18090/payments/order/16"), "http://localhost/error?error=declined&error_description=Card");
        assertEquals(PaymentResult.Result.Fail, result.getResult());
        assertEquals("declined", result.getError().getError());
        assertEquals("Card", result.getError().getDescription());
    }

    @Test
    public void pageOfAnUnknownHostIsNotOpened() {
        assertTrue(open("http://pay.example.org/order/15").isFinishing());
    }

    @Test
    public void callbackLinkBackIntoTheAppEndsThePayment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentWebViewActivity.class).putExtra("URL", "http://127.0.0.1:18090/payments/order/17");
        org.robolectric.android.controller.ActivityController<PaymentWebViewActivity> controller = Robolectric.buildActivity(PaymentWebViewActivity.class, intent).setup();
        controller.newIntent(new Intent(Intent.ACTION_VIEW).setData(android.net.Uri.parse("http://payment.callback/?status=error&error=timeout")));
        PaymentWebViewActivity activity = controller.get();
        assertTrue(activity.isFinishing());
        PaymentResult result = shadowOf(activity).getResultIntent().getParcelableExtra("RESULT");
        assertEquals(PaymentResult.Result.Fail, result.getResult());
        assertEquals("timeout", result.getError().getError());
    }
}
