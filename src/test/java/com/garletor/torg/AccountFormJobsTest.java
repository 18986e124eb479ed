/*
 * Robolectric runs of the sign-in and registration screen against a local market server from
 * MarketHost. Each run starts signed out. A Driver opens the drawer activity and runs text
 * commands (tap, type, sms), and the checks compare the screen text, toasts and the server's
 * stored users. The access token held by the Koin-provided OAuthInterceptor is compared with the
 * token the server stored for the account. smsSentBy reads the code the server prints so it can be
 * typed back as an incoming SMS.
 */
package com.garletor.torg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import marketserver.MarketHost;
import pl.velvolin.activities.PhoneRegisterLoginActivity;
import pl.velvolin.application.TablicaApplication;
import pl.velvolin.fragments.NavigationDrawerActivity;
import pl.velvolin.helpers.managers.UserManager;
import pl.velvolin.logic.connection.services.oauth.OAuthInterceptor;
import pl.velvolin.widgets.inputs.InputTextEdit;

/** The sign-in and registration screen's forms against the server's accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormJobsTest extends MarketHost {

    @Before
    public void signedOut() {
        // Clears the stored login so the drawer offers the registration and sign-in entries and no
        // token carries over from another run.
        UserManager.setLogin(null);
    }

    private Driver register() {
        // Each call builds a new activity, so a caller can start over on a fresh screen.
        Driver driver = new Driver(NavigationDrawerActivity.class, new Intent(app, NavigationDrawerActivity.class));
        driver.run("tap Открыть меню");
        driver.run("tap Регистрация");
        assertTrue(driver.activity instanceof PhoneRegisterLoginActivity);
        return driver;
    }

    @Test
    public void aNewAccountIsRegisteredSignedInAndShownInTheDrawer() {
        Driver driver = register();
        // The spaces around the address are deliberate; the server lookup below expects the
        // trimmed login.
        driver.run("type edtEmail  new@torg.uz ");
        driver.run("type edtPassword secret22");
        driver.run("tap Принимаю правила");
        driver.run("tap Получать рассылку");
        driver.run("tap btnLogInNew");

        assertTrue(driver.activity instanceof NavigationDrawerActivity);
        assertNotNull(server.userByLogin("new@torg.uz"));
        String token = KoinJavaComponent.get(OAuthInterceptor.class).getAccessToken();
        // The app must hold exactly the token the server stored for the new user, not just some
        // token.
        assertEquals(server.userByLogin("new@torg.uz").get("token"), token);
        String screen = driver.screen();
        assertTrue(screen, screen.contains("new@torg.uz") && screen.contains("Вы зарегистрированы"));
    }

    @Test
    public void theServersFormErrorsAreShownAtTheirFieldsAndTheRulesAsAToast() {
        // Counted first, so the last check proves the refused registration added no user.
        int users = server.users.size();
        Driver driver = register();
        driver.run("type edtEmail user@torg.uz");
        driver.run("type edtPassword 12345");
        driver.run("tap btnLogInNew");

        assertTrue(driver.activity instanceof PhoneRegisterLoginActivity);
        String screen = driver.screen();
        assertTrue(screen, screen.contains("Такой пользователь уже есть") && screen.contains("Пароль не короче 6 символов"));
        // The rules checkbox was left unticked, so that error comes as a toast rather than beside
        // a field.
        assertEquals("Нужно принять правила", ShadowToast.getTextOfLatestToast());
        assertEquals(users, server.users.size());
    }

    /** Runs the action and returns the SMS that the server sends meanwhile, as its output writes it. */
    private static String smsSentBy(Driver driver, String action) {
        PrintStream out = System.out;
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Autoflush and UTF-8 make the buffer hold everything printed during the action and decode
        // it back correctly.
        System.setOut(new PrintStream(written, true, StandardCharsets.UTF_8));
        try {
            driver.run(action);
        } finally {
            // Restored in finally so a failing action still leaves System.out as it was.
            System.setOut(out);
        }
        // (?s) lets .* cross lines. The greedy leading .* picks the last "SMS to … from Info: "
        // line, and its text up to the newline is kept.
        return written.toString(StandardCharsets.UTF_8).replaceAll("(?s).*SMS to \\S+ from Info: ([^\n]*)\n.*", "$1");
    }

    @Test
    public void anInvalidLoginIsNotSentAndAPhoneNumberRegistersWithoutAPasswordAndSignsInWithTheCodeItIsSent() {
        int users = server.users.size();
        Driver driver = register();
        driver.run("type edtEmail not-an-address");
        driver.run("tap btnLogInNew");
        // The password field stays shown and the user count is unchanged, so the malformed login
        // never reached the server.
        assertEquals(View.VISIBLE, driver.activity.findViewById(com.garletor.torg.R.id.edtPassword).getVisibility());
        assertEquals(users, server.users.size());

        driver.run("type edtEmail +998935550011");
        // Typing a phone number hides the password field as the login is typed, before any tap.
        assertEquals(View.GONE, driver.activity.findViewById(com.garletor.torg.R.id.edtPassword).getVisibility());
        driver.run("tap Принимаю правила");
        String sms = smsSentBy(driver, "tap btnLogInNew");
        assertEquals("Код для входа отправлен по SMS на номер +998935550011", ShadowToast.getTextOfLatestToast());
        // Replaces the last four digits with a code sure to differ: ending 0000 gives 1111,
        // anything else gives 0000.
        driver.run("sms Info " + sms.replaceAll("\\d{4}$", sms.endsWith("0000") ? "1111" : "0000"));
        assertTrue(driver.screen(), driver.screen().contains("Неверный код из SMS"));
        // A second tap asks for a new SMS, and that message is delivered whole.
        driver.run("sms Info " + smsSentBy(driver, "tap btnLogInNew"));

        assertTrue(driver.activity instanceof NavigationDrawerActivity);
        assertEquals(server.userByLogin("+998935550011").get("token"), KoinJavaComponent.get(OAuthInterceptor.class).getAccessToken());
        assertTrue(driver.screen(), driver.screen().contains("+998935550011"));
    }

    @Test
    public void aScreenTurnedWhileWaitingForTheSmsCodeSignsInWithIt() {
        Driver driver = register();
        driver.run("type edtEmail +998935550012");
        driver.run("tap Принимаю правила");
        String sms = smsSentBy(driver, "tap btnLogInNew");
        driver.controller.recreate();
        // recreate destroys the old instance, so the driver must point at the new one before the
        // SMS arrives.
        driver.activity = driver.controller.get();
        driver.run("sms Info " + sms);

        assertTrue(driver.activity instanceof NavigationDrawerActivity);
        assertEquals(server.userByLogin("+998935550012").get("token"), KoinJavaComponent.get(OAuthInterceptor.class).getAccessToken());
    }

    @Test
    public void withoutTheServerRegistrationTellsOfTheConnectionError() {
        Driver driver = register();
        // Stopped after the screen opened, so only the submit meets the missing server.
        server.stop();
        driver.run("type edtEmail other@torg.uz");
        driver.run("type edtPassword secret22");
        driver.run("tap Принимаю правила");
        driver.run("tap btnLogInNew");
        assertEquals("Нет связи с сервером.", ShadowToast.getTextOfLatestToast());
    }

    private Driver signIn() {
        Driver driver = new Driver(NavigationDrawerActivity.class, new Intent(app, NavigationDrawerActivity.class));
        driver.run("tap Открыть меню");
        driver.run("tap Войти");
        assertTrue(driver.activity instanceof PhoneRegisterLoginActivity);
        return driver;
    }

    @Test
    public void signInAsksForTheEmailOrPhoneThenChecksTheEmailsThreeCharacterPasswordBeforeAsking() {
        Driver driver = signIn();
        InputTextEdit email = driver.activity.findViewById(com.garletor.torg.R.id.edtEmail);
        // The login field's label comes from the labelView inside the InputTextEdit.
        assertEquals("Ваш e-mail или номер телефона", ((TextView) email.findViewById(com.garletor.torg.R.id.labelView)).getText().toString());
        assertEquals(View.GONE, driver.activity.findViewById(com.garletor.torg.R.id.edtPassword).getVisibility());
        driver.run("type edtEmail  user@torg.uz ");
        driver.run("tap btnLogInNew");
        assertEquals(View.VISIBLE, driver.activity.findViewById(com.garletor.torg.R.id.edtPassword).getVisibility());
        // A two-character password fails the client check: the screen stays and no token is set.
        driver.run("type edtPassword ab");
        driver.run("tap btnLogInNew");
        // The spaces typed around the address were trimmed from the field's value.
        assertEquals("user@torg.uz", email.getValue());
        assertTrue(driver.activity instanceof PhoneRegisterLoginActivity);
        assertNull(KoinJavaComponent.get(OAuthInterceptor.class).getAccessToken());
    }

    @Test
    public void aPhoneThatAnAccountHoldsCannotRegisterAndTheAccountsPasswordSignsInWhileACodeWaits() {
        Driver driver = register();
        driver.run("type edtEmail +998901234567");
        driver.run("tap Принимаю правила");
        driver.run("tap btnLogInNew");
        // The phone is already held by an account, so registering with it is refused.
        assertTrue(driver.screen(), driver.screen().contains("Такой пользователь уже есть"));

        driver = signIn();
        driver.run("type edtEmail +998901234567");
        driver.run("tap btnLogInNew");
        assertNotNull(server.userByLogin("user@torg.uz").get("sms_code"));
        driver.run("type edtEmail user@torg.uz");
        driver.run("tap btnLogInNew");
        driver.run("type edtPassword secret1");
        driver.run("tap btnLogInNew");
        // The password still signs in while that code waits; the token is the one the server gives
        // this account.
        assertEquals("token-1001", KoinJavaComponent.get(OAuthInterceptor.class).getAccessToken());
        assertTrue(driver.screen(), driver.screen().contains("user@torg.uz"));
    }
}
