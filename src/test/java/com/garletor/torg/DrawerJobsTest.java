/*
 * Runs NavigationDrawerActivity while signed out. One test opens the drawer and signs in from its
 * header through Driver. The other picks a drawer row and checks that the selection survives
 * saving and restoring the activity's state.
 */
package com.garletor.torg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import marketserver.MarketHost;
import pl.velvolin.fragments.NavigationDrawerActivity;
import pl.velvolin.helpers.managers.UserManager;
import pl.velvolin.logic.connection.services.oauth.OAuthInterceptor;

/** The navigation drawer in its host, opened by the user, with login through request 9442. */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest extends MarketHost {

    @Before
    public void signedOut() {
        // Each test starts signed out, so the drawer header offers sign-in.
        UserManager.setLogin(null);
    }

    @Test
    public void theUserOpensTheDrawerAndSignsInFromItsHeader() {
        Driver driver = new Driver(NavigationDrawerActivity.class, new Intent(app, NavigationDrawerActivity.class));
        // The drawer's toggle is found by its content description; opening the drawer records
        // navigation_drawer_learned in the default preferences.
        driver.run("tap Открыть меню");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("navigation_drawer_learned", false));
        String drawer = driver.screen();
        assertTrue(drawer, drawer.contains("Избранное") && drawer.contains("Войти") && !drawer.contains("Сообщения"));

        // Driver follows the sign-in screen and comes back when it finishes.
        driver.run("tap Войти");
        driver.run("type edtEmail user@torg.uz");
        driver.run("tap btnLogInNew");
        driver.run("type edtPassword secret1");
        driver.run("tap btnLogInNew");

        assertTrue(driver.activity instanceof NavigationDrawerActivity);
        // A token held by the interceptor shows that the sign-in completed.
        assertNotNull(KoinJavaComponent.get(OAuthInterceptor.class).getAccessToken());
        String signedIn = driver.screen();
        assertTrue(signedIn, signedIn.contains("user@torg.uz") && signedIn.contains("Сообщения") && !signedIn.contains("Войти"));
    }

    @Test
    public void theChosenOptionIsShownAndKeptWhenTheScreenIsRecreated() {
        ActivityController<NavigationDrawerActivity> host = Robolectric.buildActivity(NavigationDrawerActivity.class).setup();
        idleMain();
        NavigationDrawerActivity activity = host.get();
        RecyclerView list = activity.findViewById(R.id.navigation_drawer);
        // Tapping row 1 of the drawer list shows its option as the content text and marks the row
        // selected.
        list.getChildAt(1).performClick();
        idleMain();
        assertEquals("Избранное", ((TextView) activity.findViewById(R.id.drawer_content)).getText().toString());
        assertTrue(list.getChildAt(1).isSelected());

        Bundle state = new Bundle();
        host.saveInstanceState(state);
        // A new activity set up from the saved bundle stands for the recreated screen.
        NavigationDrawerActivity again = Robolectric.buildActivity(NavigationDrawerActivity.class).setup(state).get();
        idleMain();
        RecyclerView restored = again.findViewById(R.id.navigation_drawer);
        // The same row is selected again, so the choice was kept in the saved state.
        assertTrue(restored.getChildAt(1).isSelected());
    }
}
