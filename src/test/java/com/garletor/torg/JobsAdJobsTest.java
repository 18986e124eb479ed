/*
 * Opens the job ad page through StartHost with an advertKey argument and drives it against the
 * replacement server. Tests cover what the page shows, sharing and favourites, contacting the
 * employer, attaching a CV, the owner's actions and deep-link actions, and server refusals.
 * Background work is waited on with await(), which idles the app until a server-side condition
 * holds. Tracked events are read back from the log through tracked(). texts() flattens the visible
 * text of a view tree for list comparisons. Every test starts signed out, and those that need an
 * account sign in first.
 */
package com.garletor.torg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import marketserver.MarketHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import pl.velvolin.activities.SingleAdActivity;
import pl.velvolin.app.settings.activity.AttachCvActivity;
import pl.velvolin.helpers.managers.UserManager;
import pl.velvolin.helpers.managers.UserNameManager;
import pl.velvolin.helpers.storage.HistoryStorage;
import pl.velvolin.profile.login.steps.PasswordLoginActivity;

/** The job ad page (JobsAdFragment in SingleAdActivity), opened as the start command opens it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class JobsAdJobsTest extends MarketHost {

    @Before
    public void signedOut() {
        UserManager.setLogin(null);
        UserManager.setNumericUserId(null);
    }

    private Map<String, Object> lastConversation() {
        // The newest conversation on the chat server is the one the last send created.
        return server.chat.conversations.get(server.chat.conversations.size() - 1);
    }

    private Driver open(String... args) throws Exception {
        // Arguments are passed as a start command takes them: the activity class, then key:value
        // extras.
        return StartHost.open(args);
    }

    /** The texts shown under a view, scrolled into sight or not. */
    static List<String> texts(View root) {
        // Walks the tree depth first, each parent before its children, so the order matches the
        // screen. A view that is not VISIBLE is skipped together with all its children. Empty
        // texts are left out.
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void jobAdShowsItsRowsTagsBadgesStatusAndSimilarAdsAndGoesToTheHistory() throws Exception {
        Driver d = open("pl.velvolin.activities.SingleAdActivity", "advertKey:jobad=201");
        // The screen dump is also the message of each failed assertion below, so a failure shows
        // what was on screen.
        String screen = d.screen();

        assertTrue(screen, screen.contains("adTitle: Швея-мотористка"));
        assertTrue(screen, screen.contains("3 500 000 сум/в месяц"));
        assertTrue(screen, screen.contains("Полная занятость"));
        assertTrue(screen, screen.contains("Трудовой договор"));
        assertTrue(screen, screen.contains("Ташкент, Ташкентская область Чиланзар"));
        assertTrue(screen, screen.contains("paramLabel: Опыт") && screen.contains("paramValue: Без опыта"));
        assertTrue(screen, screen.contains("paramLabel: Спецодежда"));
        assertFalse(screen, screen.contains("Питание"));
        assertTrue(screen, screen.contains("Проверенный работодатель"));
        // The similar-ads container yields its heading first, then the three titles in order.
        assertEquals(List.of("Похожие объявления", "Оператор швейного цеха", "Менеджер по продажам", "Водитель-экспедитор"), texts(d.activity.findViewById(R.id.similarAdsContainer)));
        // Opening ad 201 records its id as the only entry in the history.
        assertEquals(List.of("201"), HistoryStorage.getAds(app));
    }

    /** Runs the app until the condition holds, as background work reaches the server. */
    static void await(Driver d, java.util.function.BooleanSupplier done) {
        // Each idle round runs pending work. The loop stops as soon as the condition holds, or
        // after 50 rounds, and the final assertion then prints the screen if it still fails.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            d.run("idle");
        }
        assertTrue(d.screen(), done.getAsBoolean());
    }

    static String tracked() {
        StringBuilder sb = new StringBuilder();
        // Joins every message logged under this tag, one per line. A test can then look for an
        // event name followed by the start of its parameters, such as "ad_share {ad_id=201".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NinjaTracker")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void shareStartsTheShareIntentAndFavouriteTogglesTheObservedAdOnTheServerTracked() throws Exception {
        signIn();
        Driver d = open("pl.velvolin.activities.SingleAdActivity", "advertKey:jobad=201");

        d.run("tap Поделиться");
        // The last started intent wraps the real one in EXTRA_INTENT, and that inner intent
        // carries ACTION_SEND and the text.
        Intent share = d.started.get(d.started.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Швея-мотористка\nhttps://torg.uz/job/201", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(tracked(), tracked().contains("ad_share {ad_id=201"));

        // The favourite item is an action view, so it is clicked directly. The first click adds
        // the ad to user 1001's observed set and the second removes it.
        shadowOf(d.activity).getOptionsMenu().findItem(R.id.action_favorite).getActionView().performClick();
        // getOrDefault gives an empty set while the user has no observed ads, so contains() is
        // never called on null.
        await(d, () -> server.observedAds.getOrDefault("1001", java.util.Set.of()).contains("201"));
        assertTrue(tracked(), tracked().contains("favourite_ad_add {ad_id=201"));

        shadowOf(d.activity).getOptionsMenu().findItem(R.id.action_favorite).getActionView().performClick();
        await(d, () -> !server.observedAds.getOrDefault("1001", java.util.Set.of()).contains("201"));
        assertTrue(tracked(), tracked().contains("favourite_ad_remove {ad_id=201"));
    }

    private static Intent lastStarted(Driver d) {
        return d.started.get(d.started.size() - 1);
    }

    @Test
    public void contactAppliesThroughTheLinkSendsTheChatFormShowsThePhonesAndCallsANumberOfTheDescription() throws Exception {
        signIn();
        Driver apply = open("pl.velvolin.activities.SingleAdActivity", "advertKey:jobad=203");
        // Ad 203 applies through an external link, which opens as ACTION_VIEW on the vacancy
        // address.
        apply.run("tap Откликнуться");
        assertEquals(Intent.ACTION_VIEW, lastStarted(apply).getAction());
        assertEquals("https://jobs.tashtex.uz/vacancy/203", lastStarted(apply).getDataString());
        assertTrue(tracked(), tracked().contains("reply_apply_click {ad_id=203"));

        Driver d = open("pl.velvolin.activities.SingleAdActivity", "advertKey:jobad=201");
        d.run("tap Вакансия ещё актуальна?");
        int before = server.chat.conversations.size();
        d.run("tap Отправить");
        // A successful send adds exactly one conversation on the server.
        await(d, () -> server.chat.conversations.size() == before + 1);
        assertTrue(lastConversation().get("messages").toString().contains("Вакансия ещё актуальна?"));
        assertEquals("Сообщение отправлено", ShadowToast.getTextOfLatestToast());
        assertTrue(tracked(), tracked().contains("reply_message_sent {ad_id=201"));

        d.run("tap Показать телефон");
        // Cutting from the dialog marker keeps the check to the dialog's text. If no dialog is
        // shown, indexOf returns -1 and substring throws.
        String dialog = d.screen().substring(d.screen().indexOf("[dialog]"));
        assertTrue(dialog, dialog.contains("+998 71 200 30 40") && dialog.contains("+998 90 111 22 33"));
        assertTrue(tracked(), tracked().contains("reply_phone_show {ad_id=201"));
        // Back closes the phone dialog before the description link is used.
        d.run("back");

        TextView description = d.activity.findViewById(R.id.adDescription);
        // The description's text carries clickable links. The first one offers the call, and the
        // spaced number "+998 71 200 30 40" is dialled as "tel:+998712003040".
        ClickableSpan[] links = ((Spanned) description.getText()).getSpans(0, description.length(), ClickableSpan.class);
        assertTrue(links.length > 0);
        links[0].onClick(description);
        d.run("idle");
        d.run("tap Позвонить");
        assertEquals(Intent.ACTION_DIAL, lastStarted(d).getAction());
        assertEquals("tel:+998712003040", lastStarted(d).getDataString());
    }

    @Test
    public void messageTypedAfterASendStaysWhenTheScreenTurns() throws Exception {
        signIn();
        Driver d = open("pl.velvolin.activities.SingleAdActivity", "advertKey:jobad=201");
        d.run("tap Вакансия ещё актуальна?");
        int before = server.chat.conversations.size();
        d.run("tap Отправить");
        await(d, () -> server.chat.conversations.size() == before + 1);
        d.run("type chatMessage Ещё вопрос");
        // Recreating the activity stands in for a screen turn. The old instance is destroyed, so
        // the reference is replaced before the typed text is checked.
        d.controller.recreate();
        d.activity = d.controller.get();
        d.run("idle");
        assertEquals("Ещё вопрос", ((TextView) d.activity.findViewById(R.id.chatMessage)).getText().toString());
    }

    private static String file(String name, String text) throws java.io.IOException {
        // Writes the text into the temporary directory and returns the path that the "pick"
        // command hands to the chooser.
        java.io.File f = new java.io.File(System.getProperty("java.io.tmpdir"), name);
        java.nio.file.Files.writeString(f.toPath(), text);
        return f.getPath();
    }

    @Test
    public void cvIsAttachedAfterSigningInKeptForTheMessageAndReloadedAfterTheCvScreen() throws Exception {
        Driver d = open("pl.velvolin.activities.SingleAdActivity", "advertKey:jobad=201");

        d.run("tap Прикрепить резюме");
        // Attaching a CV while signed out leads to the login screen. A wrong password keeps the
        // user there with an error, and the right one returns to the ad.
        assertEquals(PasswordLoginActivity.class, d.activity.getClass());
        d.run("type loginEmail user@torg.uz");
        d.run("type loginPassword wrong");
        d.run("tap Войти");
        assertTrue(d.screen(), d.screen().contains("loginError: Неверная почта или пароль"));
        d.run("type loginPassword secret1");
        d.run("tap Войти");
        assertEquals(SingleAdActivity.class, d.activity.getClass());
        assertEquals("1001", UserNameManager.getUserId());

        d.run("tap Прикрепить резюме");
        assertEquals(AttachCvActivity.class, d.activity.getClass());
        d.run("pick " + file("cv-anna.txt", "Анна, швея, 5 лет"));
        assertEquals(SingleAdActivity.class, d.activity.getClass());
        // The server keeps the uploaded CV under the user id, with the picked file's name.
        assertEquals("cv-anna.txt", server.jobs.cvs.get("1001").get("name"));
        assertTrue(texts(d.activity.findViewById(R.id.upload_cv_container)).contains("cv-anna.txt"));

        d.run("type chatMessage Добрый день");
        int before = server.chat.conversations.size();
        d.run("tap Отправить");
        await(d, () -> server.chat.conversations.size() == before + 1);
        // A message sent after attaching is flagged on the server as carrying the CV.
        assertEquals(true, lastConversation().get("cv_attached"));

        // Tapping the attached CV's name opens the chooser again, and the new pick replaces the
        // shown file.
        d.activity.findViewById(R.id.attachCvName).performClick();
        d.run("idle");
        d.run("pick " + file("cv-anna-2025.txt", "Анна, швея, 6 лет"));
        assertEquals(SingleAdActivity.class, d.activity.getClass());
        assertTrue(texts(d.activity.findViewById(R.id.upload_cv_container)).contains("cv-anna-2025.txt"));
    }

    private void signIn() {
        SafeDealJobsTest.signIn();
    }

    @Test
    public void ownerRunsTheActionsOfTheServerAndRemovingClosesTheScreenWithOk() throws Exception {
        signIn();
        Driver d = open("pl.velvolin.activities.SingleAdActivity", "advertKey:jobad=204");
        // For its owner, ad 204 shows these four actions in place of the contact area.
        assertEquals(List.of("Продлить", "Рекламировать", "Деактивировать", "Удалить"), texts(d.activity.findViewById(R.id.contactBtnsContainer)));
        assertEquals(View.GONE, d.activity.findViewById(R.id.contactLayout).getVisibility());

        d.run("tap Продлить");
        // The extension is expected to raise days_left to 37, and a second one below to 67, 30
        // days more each time.
        await(d, () -> server.ads.get("204").get("days_left").equals(37));
        d.run("tap Рекламировать");
        await(d, () -> server.ads.get("204").get("promoted").equals(true));

        d.run("tap Удалить");
        // "Удалить" is tapped twice. The screen then finishes, the ad is gone from the server, and
        // the caller gets RESULT_OK.
        d.run("tap Удалить");
        await(d, () -> d.activity.isFinishing());
        assertFalse(server.ads.containsKey("204"));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(d.activity).getResultCode());
    }

    @Test
    public void deepLinkActionsRunOnceTheOwnersActionsAreLoaded() throws Exception {
        signIn();
        // The deep link ad:extend shows a prompt that waits for a tap. The other actions below
        // change the server with no tap.
        Driver d = open("pl.velvolin.activities.SingleAdActivity", "advertKey:jobad=204", "deepLinkAction=ad:extend");
        assertTrue(d.screen(), d.screen().contains("Продлить объявление?"));
        d.run("tap Продлить");
        await(d, () -> server.ads.get("204").get("days_left").equals(37));

        Driver extend = open("pl.velvolin.activities.SingleAdActivity", "advertKey:jobad=204", "deepLinkAction=adding:extend");
        await(extend, () -> server.ads.get("204").get("days_left").equals(67));
        Driver promote = open("pl.velvolin.activities.SingleAdActivity", "advertKey:jobad=204", "deepLinkAction=bundles:promote");
        await(promote, () -> server.ads.get("204").get("promoted").equals(true));

        // Setting the ad inactive on the server first gives the activate action something to
        // change.
        server.ads.get("204").put("status", "inactive");
        Driver activate = open("pl.velvolin.activities.SingleAdActivity", "advertKey:jobad=204", "deepLinkAction=myaccount:activate");
        await(activate, () -> server.ads.get("204").get("status").equals("active"));
    }

    @Test
    public void phoneNumbersAndMessagesTheServerRefusesShowAnErrorInstead() throws Exception {
        Driver d = open("pl.velvolin.activities.SingleAdActivity", "advertKey:jobad=202");
        // The page is already loaded when the ad is removed, so only the later phone and message
        // requests meet the refusal.
        server.ads.remove("202");

        d.run("tap Показать телефон");
        assertTrue(ShadowToast.showedToast("Что-то пошло не так. Попробуйте ещё раз."));
        assertFalse(d.screen(), d.screen().contains("[dialog]"));
        // Clearing the toasts makes the check at the end prove that the refused send showed its
        // own toast.
        ShadowToast.reset();

        d.run("type chatMessage Здравствуйте");
        int before = server.chat.conversations.size();
        d.run("tap Отправить");
        // A refused send creates no conversation.
        assertEquals(before, server.chat.conversations.size());
        assertTrue(ShadowToast.showedToast("Что-то пошло не так. Попробуйте ещё раз."));
    }
}
