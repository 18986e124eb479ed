package com.garletor.torg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import marketserver.MarketHost;
import pl.velvolin.fragments.NavigationDrawerActivity;
import pl.velvolin.fragments.myaccount.login.LoginActivity;
import pl.velvolin.fragments.myaccount.login.LoginFormHandler;
import pl.velvolin.fragments.myaccount.login.PhoneLoginFormHandlerWithSubmit;
import pl.velvolin.fragments.myaccount.register.RegisterActivity;
import pl.velvolin.helpers.managers.UserManager;
import pl.velvolin.logic.connection.services.oauth.OAuthInterceptor;
import pl.velvolin.widgets.inputs.InputTextEdit;

/** Job 5: the login and registration forms against the server's accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormJobsTest extends MarketHost {

    @Before
    public void signedOut() {
        UserManager.setLogin(null);
    }

    private Driver register() {
        Driver driver = new Driver(NavigationDrawerActivity.class, new Intent(app, NavigationDrawerActivity.class));
        driver.run("tap Открыть меню");
        driver.run("tap Регистрация");
        assertTrue(driver.activity instanceof RegisterActivity);
        return driver;
    }

    @Test
    public void aNewAccountIsRegisteredSignedInAndShownInTheDrawer() {
        Driver driver = register();
        driver.run("type edtEmail  new@torg.uz ");
        driver.run("type edtPassword secret22");
        driver.run("tap Принимаю правила");
        driver.run("tap Получать рассылку");
        driver.run("tap btnLogInNew");

        assertTrue(driver.activity instanceof NavigationDrawerActivity);
        assertNotNull(server.userByLogin("new@torg.uz"));
        String token = KoinJavaComponent.get(OAuthInterceptor.class).getAccessToken();
        assertEquals(server.userByLogin("new@torg.uz").get("token"), token);
        String screen = driver.screen();
        assertTrue(screen, screen.contains("new@torg.uz") && screen.contains("Вы зарегистрированы"));
    }

    @Test
    public void theServersFormErrorsAreShownAtTheirFieldsAndTheRulesAsAToast() {
        int users = server.users.size();
        Driver driver = register();
        driver.run("type edtEmail user@torg.uz");
        driver.run("type edtPassword 12345");
        driver.run("tap btnLogInNew");

        assertTrue(driver.activity instanceof RegisterActivity);
        String screen = driver.screen();
        assertTrue(screen, screen.contains("Такой пользователь уже есть") && screen.contains("Пароль не короче 6 символов"));
        assertEquals("Нужно принять правила", ShadowToast.getTextOfLatestToast());
        assertEquals(users, server.users.size());
    }

    @Test
    public void anInvalidLoginIsNotSentAndAPhoneNumberNeedsNoPassword() {
        int users = server.users.size();
        Driver driver = register();
        driver.run("type edtEmail not-an-address");
        driver.run("tap btnLogInNew");
        assertEquals(View.VISIBLE, driver.activity.findViewById(com.garletor.torg.R.id.edtPassword).getVisibility());
        assertEquals(users, server.users.size());
        assertTrue(driver.activity instanceof RegisterActivity);

        driver.run("type edtEmail +998901112233");
        assertEquals(View.GONE, driver.activity.findViewById(com.garletor.torg.R.id.edtPassword).getVisibility());
        driver.run("tap Принимаю правила");
        driver.run("tap btnLogInNew");
        // Sent as e-mail-or-phone: the server registers the phone without a password.
        assertTrue(driver.activity instanceof NavigationDrawerActivity);
        assertNotNull(server.userByLogin("+998901112233"));
    }

    @Test
    public void withoutTheServerRegistrationTellsOfTheConnectionError() {
        Driver driver = register();
        server.stop();
        driver.run("type edtEmail other@torg.uz");
        driver.run("type edtPassword secret22");
        driver.run("tap Принимаю правила");
        driver.run("tap btnLogInNew");
        assertEquals("Нет связи с сервером.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginChecksTheEmailAndAThreeCharacterPasswordBeforeAsking() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        InputTextEdit email = activity.findViewById(com.garletor.torg.R.id.edtEmail);
        InputTextEdit password = activity.findViewById(com.garletor.torg.R.id.edtPassword);
        email.setValue(" user@torg.uz ");
        password.setValue("ab");
        activity.findViewById(com.garletor.torg.R.id.btnLogInNew).performClick();
        idleMain();
        assertEquals("user@torg.uz", email.getValue());
        assertFalse(activity.isFinishing());
        assertNull(KoinJavaComponent.get(OAuthInterceptor.class).getAccessToken());
    }

    @Test
    public void phoneLoginAsksForTheEmailOrPhoneAndHidesThePassword() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(com.garletor.torg.R.layout.activity_login);
        View root = activity.findViewById(android.R.id.content);
        LoginFormHandler handler = new PhoneLoginFormHandlerWithSubmit(activity, root, new LoginFormHandler.LoginListener() {
            @Override
            public void onFacebookLogin() {
            }

            @Override
            public void onGoogleLogin() {
            }

            @Override
            public void onSubmit() {
            }
        });
        handler.attach(activity);
        InputTextEdit email = activity.findViewById(com.garletor.torg.R.id.edtEmail);
        assertEquals("Ваш e-mail или номер телефона", ((android.widget.TextView) email.findViewById(com.garletor.torg.R.id.labelView)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(com.garletor.torg.R.id.edtPassword).getVisibility());
        assertNotNull(handler);
    }
}
