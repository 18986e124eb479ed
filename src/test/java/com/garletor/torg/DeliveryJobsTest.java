/*
 * Checks the delivery purchase path: the DeliveryButton bound to an ad decides where a tap goes,
 * and the courier choice screen loads the ad and its couriers. The contact form then sends an
 * order that the host's market server stores. Screens other than the button run through Driver,
 * which follows started activities and returns when one finishes, while await polls the app until
 * a condition holds. Each test starts signed in through SafeDealJobsTest.signIn(), as user 1001
 * judging by the buyer id the order carries; two tests sign out again first.
 */
package com.garletor.torg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import marketserver.MarketHost;
import pl.velvolin.activities.PhoneRegisterLoginActivity;
import pl.velvolin.data.openapi.Ad;
import pl.velvolin.data.openapi.safedeal.SafeDealAdStatus;
import pl.velvolin.features.safedeal.ui.buyer.contactdetails.ContactDetailsActivity;
import pl.velvolin.features.safedeal.ui.buyer.deliveryprovider.DeliveryProviderActivity;
import pl.velvolin.features.safedeal.ui.deliveryintro.DeliveryIntroForBuyerActivity;
import pl.velvolin.features.safedeal.ui.view.DeliveryButton;
import pl.velvolin.helpers.managers.UserManager;

/** Buying with delivery from an ad's button, and choosing the courier. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryJobsTest extends MarketHost {

    /**
     * Status flags under which the button is offered and a tap goes ahead; the tests vary them to
     * reach the blocked and hidden cases.
     */
    private static final SafeDealAdStatus AVAILABLE = new SafeDealAdStatus(true, false, false, false);

    @Before
    public void signIn() {
        SafeDealJobsTest.signIn();
    }

    /** The app's work runs on the main looper and the network threads: waits until it is done. */
    static void await(Driver driver, BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of a 50 ms sleep and an idle action, which runs Driver.settle, so about
        // five seconds plus settling. The final assert fails the test if the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            driver.run("idle");
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Each delivery button click is logged under the NinjaTracker tag; this collects those lines
     * in order.
     */
    private static List<String> clicks() {
        return ShadowLog.getLogsForTag("NinjaTracker").stream().map(log -> log.msg)
                .filter(m -> m.startsWith("delivery_button_click")).collect(Collectors.toList());
    }

    @Test
    public void firstClickOpensTheIntroLaterOnesTheCourierChoiceOwnAdAndBlockedUserRefused() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the controller's activity before setup runs onCreate, so the
        // button's views are styled by it.
        host.get().setTheme(com.garletor.torg.R.style.MarketTheme);
        AppCompatActivity activity = host.setup().get();
        DeliveryButton button = new DeliveryButton(activity);
        activity.setContentView(button);
        // With "2002" as the third argument the tap goes ahead. With "1001", the signed-in buyer's
        // id, the own-ad toast appears further down.
        button.bind(new Ad("101", false), AVAILABLE, "2002");
        button.setEstimatedDeliveryCost(45f);
        assertEquals("Доставка от 45 грн.", ((TextView) button.findViewById(com.garletor.torg.R.id.delivery_from)).getText().toString());

        // The first tap opens the intro. The second tap on the same button goes straight to the
        // courier choice, carrying the ad under the extra ContactDetailsActivity.ad.
        button.findViewById(com.garletor.torg.R.id.olx_delivery_btn).performClick();
        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeliveryIntroForBuyerActivity.class.getName(), intro.getComponent().getClassName());
        button.findViewById(com.garletor.torg.R.id.olx_delivery_btn).performClick();
        Intent courier = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeliveryProviderActivity.class.getName(), courier.getComponent().getClassName());
        assertEquals("101", ((Ad) courier.getParcelableExtra("ContactDetailsActivity.ad")).id);

        button.bind(new Ad("102", false), AVAILABLE, "1001");
        button.findViewById(com.garletor.torg.R.id.olx_delivery_btn).performClick();
        assertEquals(activity.getString(com.garletor.torg.R.string.safedeal_own_ad_cannot_buy), ShadowToast.getTextOfLatestToast());
        button.bind(new Ad("101", false), new SafeDealAdStatus(true, false, false, true), "2002");
        button.findViewById(com.garletor.torg.R.id.olx_delivery_btn).performClick();
        assertEquals(activity.getString(com.garletor.torg.R.string.safedeal_user_blocked), ShadowToast.getTextOfLatestToast());
        // Both refused taps started nothing; the two earlier intents were already taken by
        // getNextStartedActivity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Four taps give four log lines, so refused taps are logged too; the first line names ad
        // 101 and the visible status.
        assertEquals(4, clicks().size());
        assertTrue(clicks().get(0).contains("ad_id=101") && clicks().get(0).contains("delivery_status=visible"));

        // With these flags the inner button is not in the view tree at all, so findViewById
        // returns null.
        button.bind(new Ad("101", false), new SafeDealAdStatus(false, false, true, false), "2002");
        assertEquals(null, button.findViewById(com.garletor.torg.R.id.olx_delivery_btn));
    }

    private static Driver courierChoice(String adId) {
        // Starts the courier choice as the button does, with the ad under the same extra key.
        return new Driver(DeliveryProviderActivity.class, new Intent(RuntimeEnvironment.getApplication(), DeliveryProviderActivity.class)
                .putExtra("ContactDetailsActivity.ad", new Ad(adId, false)));
    }

    @Test
    public void courierIsChosenAndTheOrderReachesTheSeller() throws Exception {
        Driver driver = courierChoice("101");
        // The screen counts as loaded once the ad title is filled and the courier list shows two
        // rows.
        await(driver, () -> ((TextView) driver.activity.findViewById(com.garletor.torg.R.id.adTitle)).getText().length() > 0
                && ((RecyclerView) driver.activity.findViewById(android.R.id.list)).getChildCount() == 2);
        assertEquals("Велосипед горный", ((TextView) driver.find("adTitle")).getText().toString());
        assertEquals("12 500 грн.", ((TextView) driver.find("adPrice")).getText().toString());
        // Proceeding stays disabled until a courier is picked.
        assertTrue(!driver.find("proceedBtn").isEnabled());
        driver.run("tap Новая Почта");
        driver.run("tap proceedBtn");
        // Driver followed the started contact details screen and keeps the courier choice below
        // it.
        assertTrue(driver.activity instanceof ContactDetailsActivity);
        assertEquals("Новая Почта", ((TextView) driver.find("contactShippingMethod")).getText().toString());
        driver.run("type contactName Азиз Каримов");
        driver.run("type contactPhone +380501234567");
        // Counting before the submit lets the wait detect the new order whatever orders are
        // already stored.
        int before = server.safeDeal.transactions.size();
        driver.run("tap contactSubmit");
        // When the contact screen finishes, Driver returns to the courier choice; the new order is
        // the last one stored.
        await(driver, () -> server.safeDeal.transactions.size() > before && driver.activity instanceof DeliveryProviderActivity);
        Map<String, Object> order = server.safeDeal.transactions.get(server.safeDeal.transactions.size() - 1);
        assertEquals("waiting", order.get("statusShort"));
        // The stored order carries the courier as NOVAPOSHTA, the seller as 2002 and the buyer as
        // 1001 with the typed name and phone.
        assertEquals(Map.of("shippingMethod", "NOVAPOSHTA"), order.get("delivery"));
        assertEquals("2002", ((Map<?, ?>) order.get("seller")).get("id"));
        assertEquals(Map.of("id", "1001", "name", "Азиз Каримов", "phone", "+380501234567"), order.get("buyer"));
    }

    @Test
    public void aSecondTapWhileTheOrderIsSentOrdersOnce() throws Exception {
        Driver driver = courierChoice("101");
        await(driver, () -> ((RecyclerView) driver.activity.findViewById(android.R.id.list)).getChildCount() == 2);
        driver.run("tap Новая Почта");
        driver.run("tap proceedBtn");
        driver.run("type contactName Азиз Каримов");
        driver.run("type contactPhone +380501234567");
        int before = server.safeDeal.transactions.size();
        // act skips settling, so the second tap comes before the first request has been answered.
        // It is tried only while the button is still enabled, since Driver refuses a tap on a
        // disabled view.
        driver.act("tap contactSubmit");
        if (driver.find("contactSubmit").isEnabled()) {
            driver.act("tap contactSubmit");
        }
        await(driver, () -> driver.activity instanceof DeliveryProviderActivity);
        // One more idle round gives a late second request time to reach the server before
        // counting.
        driver.run("idle");
        assertEquals(before + 1, server.safeDeal.transactions.size());
    }

    @Test
    public void signedOutBuyerSignsInAndComesBackToTheCouriers() throws Exception {
        UserManager.setLogin(null);
        Driver driver = courierChoice("101");
        // Opening the courier choice while signed out puts the sign-in screen over it.
        assertTrue(driver.activity instanceof PhoneRegisterLoginActivity);
        driver.run("type edtEmail user@torg.uz");
        // The same button is tapped after the email and again after the password.
        driver.run("tap btnLogInNew");
        driver.run("type edtPassword secret1");
        driver.run("tap btnLogInNew");
        // After signing in, Driver returns to the courier choice, which then loads the ad.
        await(driver, () -> driver.activity instanceof DeliveryProviderActivity
                && ((TextView) driver.activity.findViewById(com.garletor.torg.R.id.adTitle)).getText().length() > 0);
        assertEquals("Велосипед горный", ((TextView) driver.find("adTitle")).getText().toString());
        assertEquals("user@torg.uz", UserManager.getUserLogin());
    }

    @Test
    public void signedOutBuyerLeavesWhenTheSignInIsCancelled() {
        UserManager.setLogin(null);
        Driver driver = courierChoice("101");
        assertTrue(driver.activity instanceof PhoneRegisterLoginActivity);
        // Back on the sign-in screen returns to the courier choice, which is then finishing, so a
        // cancelled sign-in closes it too.
        driver.run("back");
        assertTrue(driver.activity instanceof DeliveryProviderActivity);
        assertTrue(driver.activity.isFinishing());
    }
}
