/*
 * Exercises the signed-in user's SMS and mail notification settings against the inherited server.
 * SMS settings are driven through SMSNotificationsFragment on screen, and mail settings through
 * the MailNotificationViewModel taken from Koin. Most tests sign in first through the phone login
 * screen. They then check both what the screen or view model shows and what the server's account
 * record holds. The mail tests collect every LiveData value into a list and poll it, idling
 * Robolectric's main looper so that posted values reach the observer.
 */
package com.garletor.torg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;

import marketserver.AccountRoutes;
import marketserver.MarketHost;
import pl.velvolin.activities.PhoneRegisterLoginActivity;
import pl.velvolin.domain.Result;
import pl.velvolin.domain.ViewState;
import pl.velvolin.helpers.managers.UserManager;
import pl.velvolin.logic.connection.services.oauth.OAuthInterceptor;
import pl.velvolin.logic.connection.services.oauth.OAuthTokenStore;
import pl.velvolin.settings.models.MailNotificationsDefinition;
import pl.velvolin.settings.notifications.mail.MailNotificationViewModel;
import pl.velvolin.settings.notifications.sms.SMSNotificationsFragment;

/** The signed-in user's SMS and mail notification settings on the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends MarketHost {

    private void signIn() {
        Driver login = new Driver(PhoneRegisterLoginActivity.class, new Intent(app, PhoneRegisterLoginActivity.class));
        login.run("type edtEmail user@torg.uz");
        login.run("tap btnLogInNew");
        login.run("type edtPassword secret1");
        login.run("tap btnLogInNew");
        assertTrue(login.activity.isFinishing());
    }

    /**
     * The server's account record for the test user, from which the tests read sms_phone and the
     * mail settings.
     */
    private Map<String, Object> account() {
        return server.userByLogin("user@torg.uz");
    }

    @Test
    public void theNumberIsLoadedABadOneRejectedAGoodOneSavedAndThenRemoved() {
        signIn();
        Driver sms = new Driver(SMSNotificationsFragment.Companion.newInstance());
        String loaded = sms.screen();
        // The seeded number 998901234567 and the option to disable SMS notifications must both be
        // on the loaded screen.
        assertTrue(loaded, loaded.contains("998901234567") && loaded.contains("Отключить SMS-уведомления"));

        // "12345" has five digits, fewer than the nine the error text asks for, so the save must
        // fail and the stored number stay 998901234567.
        sms.run("type smsNotificationsTextEdit 12345");
        sms.run("tap smsNotificationsSaveBtn");
        String rejected = sms.screen();
        assertTrue(rejected, rejected.contains("Не меньше 9 символов"));
        assertEquals("998901234567", account().get("sms_phone"));

        // A twelve-digit number passes: the screen reports the changes saved and the server's
        // sms_phone becomes the new number.
        sms.run("type smsNotificationsTextEdit 998907654321");
        sms.run("tap smsNotificationsSaveBtn");
        String saved = sms.screen();
        assertTrue(saved, saved.contains("Изменения сохранены"));
        assertEquals("998907654321", account().get("sms_phone"));

        // Removing turns SMS notifications off. The screen must say so and drop both the disable
        // option and the number, and sms_phone on the server becomes null.
        sms.run("tap smsNotificationsRemove");
        String removed = sms.screen();
        assertTrue(removed, removed.contains("SMS-уведомления отключены") && !removed.contains("Отключить SMS-уведомления")
                && !removed.contains("998907654321"));
        assertNull(account().get("sms_phone"));
    }

    @Test
    public void aSettingsPageOfNoSignedInUserShowsTheErrorWithARetry() {
        // Clears both the stored login and the access token, so the fragment opened next has no
        // session and must show its loadingError view.
        UserManager.setLogin(null);
        ((OAuthTokenStore) KoinJavaComponent.get(OAuthInterceptor.class)).setAccessToken(null);
        Driver sms = new Driver(SMSNotificationsFragment.Companion.newInstance());
        assertEquals(View.VISIBLE, sms.activity.findViewById(com.garletor.torg.R.id.loadingError).getVisibility());
        // After a real sign-in, a new fragment loads the seeded number.
        signIn();
        sms = new Driver(SMSNotificationsFragment.Companion.newInstance());
        assertTrue(sms.screen(), sms.screen().contains("998901234567"));
    }

    /** The last state the live data gave, once it is a finished one. */
    private static <T> Result<T> completed(List<ViewState<T>> states) throws InterruptedException {
        // Polls for at most ten seconds. Each round sleeps 10 ms and then runs the main looper's
        // pending tasks, so values posted from other threads reach the list. Only a Completed last
        // state ends the loop; on timeout the AssertionError lists every state seen.
        long until = System.currentTimeMillis() + 10_000;
        while (states.isEmpty() || !(states.get(states.size() - 1) instanceof ViewState.Completed)) {
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("no result: " + states);
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((ViewState.Completed<T>) states.get(states.size() - 1)).getResult();
    }

    @Test
    public void theMailSettingsAreFetchedAndChangedOnTheServer() throws InterruptedException {
        signIn();
        MailNotificationViewModel model = KoinJavaComponent.get(MailNotificationViewModel.class);
        List<ViewState<MailNotificationsDefinition>> fetched = new ArrayList<>();
        // Records each state the fetch posts, in order, for completed() to inspect.
        model.getMailDefinitionsData().observeForever(fetched::add);
        model.fetchMailDefinitions();
        MailNotificationsDefinition settings = ((Result.Success<MailNotificationsDefinition>) completed(fetched)).getData();
        // The seeded flags, in the order newsletter, notifications, alarms, discount: false, true,
        // true, false.
        assertEquals(List.of(false, true, true, false), List.of(settings.getNewsletter(), settings.getNotifications(), settings.getAlarms(), settings.getDiscount()));

        // The change's status is posted and reset to null at once, so the server's state tells the result.
        model.changeMailDefinitions(true, false, true, true);
        Map<String, Boolean> wanted = Map.of("newsletter", true, "notifications", false, "alarms", true, "discount", true);
        long until = System.currentTimeMillis() + 10_000;
        // Only the server's stored settings are polled here, so no looper idling is needed. The
        // loop ends once they match or after ten seconds, and the assertion below then reports any
        // mismatch.
        while (!AccountRoutes.mailSettings(account()).equals(wanted) && System.currentTimeMillis() < until) {
            Thread.sleep(10);
        }
        assertEquals(wanted, AccountRoutes.mailSettings(account()));

        // Clearing drops the earlier Completed state, which would otherwise end completed() at
        // once with the old success.
        fetched.clear();
        ((OAuthTokenStore) KoinJavaComponent.get(OAuthInterceptor.class)).setAccessToken(null);
        // With the access token cleared, this fetch must end in a Failure result.
        model.fetchMailDefinitions();
        assertTrue(completed(fetched) instanceof Result.Failure);
    }

    @Test
    public void aMailSettingsChangeDeliversItsResultBeforeTheReset() throws InterruptedException {
        signIn();
        MailNotificationViewModel model = KoinJavaComponent.get(MailNotificationViewModel.class);
        List<Object> changed = new ArrayList<>();
        model.getChangeStatusData().observeForever(changed::add);
        model.changeMailDefinitions(true, false, true, true);
        long until = System.currentTimeMillis() + 10_000;
        // Waits until the status LiveData has posted its null reset, idling the looper so that
        // each posted value reaches the list.
        while (!changed.contains(null) && System.currentTimeMillis() < until) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The value just before that null must be the Completed state, showing the result was
        // delivered before the reset replaced it.
        assertTrue(changed.toString(), changed.get(changed.size() - 2) instanceof ViewState.Completed);
    }
}
