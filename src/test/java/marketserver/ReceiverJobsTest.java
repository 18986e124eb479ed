/*
 * Drives the manifest's SMS receiver and push-intent receiver through broadcasts. For SMS, a phone
 * registration on PhoneRegisterLoginActivity is run until the app waits for a code, Driver.sms
 * then delivers a message, and a local listener registered before each test records any code
 * passed on under ACTION_SMS_CODE. deliveredCode staying null shows that no code was passed on.
 * For pushes, intents carrying the push library's actions and extras are sent to the app's
 * package, and the tracked events are read back from the "NinjaTracker" log tag in the order they
 * were logged.
 */
package marketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garletor.torg.R;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import pl.velvolin.activities.PhoneRegisterLoginActivity;
import pl.velvolin.application.TablicaApplication;
import pl.velvolin.widgets.inputs.InputCheckbox;
import pl.velvolin.widgets.inputs.InputTextEdit;

/** The manifest's SmsReceiver, reached by system broadcasts while the app's phone sign-in waits for its code, and UAIntentReceiver. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverJobsTest extends MarketHost {

    /**
     * Written only by the local listener; JUnit makes a new instance for each test, so it starts
     * null every time.
     */
    private String deliveredCode;

    @Before
    public void listenForCodes() {
        // Registered through LocalBroadcastManager, so only local broadcasts with the SMS-code
        // action reach it, not system ones.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                deliveredCode = intent.getStringExtra(PhoneRegisterLoginActivity.EXTRA_SMS_CODE);
            }
        }, new IntentFilter(PhoneRegisterLoginActivity.ACTION_SMS_CODE));
    }

    /**
     * The main looper is idled twice so that work queued during the first pass, such as the
     * delivery of a local broadcast, is also run.
     */
    private void sms(String sender, String body) {
        com.garletor.torg.Driver.sms(sender, body);
        idleMain();
        idleMain();
    }

    /** Runs the app until the condition holds (the sign-in's requests run on its background threads). */
    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times at 20 ms, about 4 s, and idles the main looper each time so that
        // results from the sign-in's threads get delivered; it stops early once the condition
        // holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idleMain();
        }
        // The condition is checked again after the loop, so a timeout fails here rather than in a
        // later, less clear assertion.
        assertTrue(done.getAsBoolean());
    }

    /** The app's phone registration, which waits for the code that the server sends by SMS. */
    private ActivityController<PhoneRegisterLoginActivity> registerPhone() throws InterruptedException {
        // setup takes the activity through create, start and resume, and EXTRA_REGISTER set to
        // true puts the screen into registration rather than sign-in.
        ActivityController<PhoneRegisterLoginActivity> screen = Robolectric.buildActivity(PhoneRegisterLoginActivity.class,
                new Intent(app, PhoneRegisterLoginActivity.class).putExtra(PhoneRegisterLoginActivity.EXTRA_REGISTER, true)).setup();
        ((InputTextEdit) screen.get().findViewById(R.id.edtEmail)).setValue("+998935550011");
        ((InputCheckbox) screen.get().findViewById(R.id.chkRules)).setValue("1");
        // The phone number was typed into the edtEmail field and the rules checkbox ticked with
        // "1" before this click.
        screen.get().findViewById(R.id.btnLogInNew).performClick();
        // String.valueOf turns a missing toast's null into "null", so the check is simply false
        // until a toast appears rather than throwing.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Код для входа отправлен по SMS"));
        // The app-wide waiting flag must already be set when the code is reported sent, because
        // the tests below start from that state.
        assertTrue(TablicaApplication.isWaitingForSmsCode());
        return screen;
    }

    @Test
    public void noCodeIsHandedOnOnceTheScreenThatAwaitedItIsClosed() throws Exception {
        // The screen is closed in lifecycle order after it starts waiting, so the SMS arrives with
        // no screen left to take the code.
        registerPhone().pause().stop().destroy();

        // The sender and the body's layout match a normal code message; the only difference from a
        // delivery is the closed screen.
        sms("Info", "Torg\nYour code:\n4821");

        assertNull(deliveredCode);
    }

    @Test
    public void aMessageFromAnotherSenderIsIgnored() throws Exception {
        ActivityController<PhoneRegisterLoginActivity> screen = registerPhone();

        // The body has the same layout as a code message, but it comes from a different sender.
        sms("Bank", "Bank\nYour code:\n9999");

        assertNull(deliveredCode);
        // Closed, so that it waits for no code in the tests after this one.
        screen.pause().stop().destroy();
    }

    /**
     * Returns the messages logged under the tracker's tag, in the order they were logged.
     */
    private List<String> tracked() {
        return ShadowLog.getLogsForTag("NinjaTracker").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Builds a push broadcast with the message bundle (alert, canonical id, two custom keys and
     * the APID), the notification id and the pressed button's id, which may be null.
     */
    private void push(String action, int notificationId, String buttonId) {
        Bundle message = new Bundle();
        message.putString("com.urbanairship.push.ALERT", "Скидки");
        message.putString("com.urbanairship.push.CANONICAL_PUSH_ID", "p1");
        message.putString("pushType", "promo");
        message.putString("silent", "false");
        message.putString("com.urbanairship.push.APID", "ch1");
        Intent intent = new Intent(action).setPackage(app.getPackageName())
                .putExtra("com.urbanairship.push.EXTRA_PUSH_MESSAGE_BUNDLE", message)
                .putExtra("com.urbanairship.push.NOTIFICATION_ID", notificationId)
                .putExtra("com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_ID", buttonId);
        // setPackage makes the broadcast explicit to the app, so its manifest receiver gets it;
        // idleMain then runs the delivery.
        app.sendBroadcast(intent);
        idleMain();
    }

    @Test
    public void channelRegistrationAndEachPushEventAreTracked() {
        // A channel update that carries a channel id and no error, so it is a successful
        // registration.
        app.sendBroadcast(new Intent("com.urbanairship.push.CHANNEL_UPDATED").setPackage(app.getPackageName())
                .putExtra("com.urbanairship.push.EXTRA_CHANNEL_ID", "ch1"));
        idleMain();
        push("com.urbanairship.push.RECEIVED", 5, null);
        push("com.urbanairship.push.OPENED", 5, null);
        push("com.urbanairship.push.DISMISSED", 5, null);

        // Every push event logs the same parameters from the bundle: pushType and silent from the
        // custom keys, pushId from the canonical id, channel from the APID, and pushEnb.
        String params = "{pushType=promo, silent=false, pushId=p1, channel=ch1, pushEnb=true}";
        // The list must match exactly and in order: the registration, then received, opened and
        // dismissed, as they were sent.
        assertEquals(List.of("UAReg {channel=ch1}", "pushRcv " + params, "pushOpn " + params, "pushDis " + params), tracked());
    }

    @Test
    public void aPressedButtonIsTrackedWithTheOpenEvent() {
        // Only this open event carries a button id.
        push("com.urbanairship.push.OPENED", 5, "reply");

        assertEquals(1, tracked().size());
        // The button appears as btn, placed before the parameters taken from the bundle.
        assertTrue(tracked().get(0).startsWith("pushOpn {btn=reply, pushType=promo"));
    }

    @Test
    public void aFailedChannelRegistrationIsNotTracked() {
        // EXTRA_ERROR set to true marks the update as failed, and no channel id is sent.
        app.sendBroadcast(new Intent("com.urbanairship.push.CHANNEL_UPDATED").setPackage(app.getPackageName())
                .putExtra("com.urbanairship.push.EXTRA_ERROR", true));
        idleMain();

        assertTrue(tracked().isEmpty());
    }
}
