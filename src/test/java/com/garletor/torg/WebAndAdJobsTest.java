package com.garletor.torg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import marketserver.MarketHost;
import pl.velvolin.fragments.myaccount.GetAdLoadableFragment;
import pl.velvolin.fragments.web.PaymentWebFragment;

/** Job 6: an ad by its address that the server lacks (the forms it loads are run in AdFormJobsTest); job 7: the payment page and its result. */
@RunWith(RobolectricTestRunner.class)
public class WebAndAdJobsTest extends MarketHost {

    @Test
    public void anAdThatIsNotThereShowsTheErrorAndItsRetry() {
        String base = app.getString(R.string.base_url);
        Driver missing = new Driver(GetAdLoadableFragment.newInstance(base + "/ad/999/", GetAdLoadableFragment.CallerId.ABUSE));
        String screen = missing.screen();
        assertTrue(screen, screen.contains("Повторить"));
        missing.run("tap loadingRetry");
        assertTrue(missing.screen(), missing.screen().contains("Повторить"));
    }

    /** A payment screen: the page's result is the screen's. */
    public static class PayingActivity extends AppCompatActivity implements PaymentWebFragment.OnPaymentResultListener {
        final List<String> results = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.MarketTheme);
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                        PaymentWebFragment.Companion.newInstance(getIntent().getStringExtra("URL"), getIntent().getBooleanExtra("posting", false))).commitNow();
            }
        }

        @Override
        public void onSuccess(String sessionId, String confirmType) {
            results.add("success " + sessionId + " " + confirmType);
        }

        @Override
        public void onError(String error, String description) {
            results.add("error " + error + " " + description);
        }
    }

    private Driver pay(boolean fromPosting) {
        Intent intent = new Intent(app, PayingActivity.class).putExtra("URL", "https://pay.torg.test/order/15").putExtra("posting", fromPosting);
        return new Driver(PayingActivity.class, intent);
    }

    @Test
    public void thePaymentPagesResultReachesTheScreensListener() {
        Driver page = pay(false);
        WebView web = page.activity.findViewById(R.id.webView);
        assertEquals("https://pay.torg.test/order/15", shadowOf(web).getLastLoadedUrl());
        page.run("link webView https://pay.torg.test/payment/card/ok/S-77?confirm_type=sms");
        page.run("link webView http://localhost/success");
        page.run("link webView http://localhost/error?error=declined&error_description=Card");
        assertEquals(List.of("success S-77 sms", "success  null", "error declined Card"), ((PayingActivity) page.activity).results);
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        page.run("link webView tel:+998901112233");
        assertEquals("tel:+998901112233", page.started.get(page.started.size() - 1).getDataString());
    }

    @Test
    public void goingBackFromAPaymentOpenedByPostingIsTracked() {
        ShadowLog.clear();
        pay(false).run("back");
        pay(true).run("back");
        List<String> tracked = ShadowLog.getLogsForTag("NinjaTracker").stream().map(l -> l.msg).collect(Collectors.toList());
        assertEquals(List.of("posting_quit_promote {}"), tracked);
    }
}
