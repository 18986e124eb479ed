/*
 * Starts activities with the intents their callers use, without any market host, and reads back
 * the result they finish with or the activity they start next. Results come from the shadow
 * activity's result code and intent, and started intents from its queue of started activities.
 * Because the shadow WebView loads nothing, the web-login tests call its client's callbacks
 * directly, and loaded performs the steps that end a page load.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.viewpager2.widget.ViewPager2;

import com.garletor.torg.R;

import java.util.HashMap;

import com.facebook.login.LoginClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pl.velvolin.activities.AdsFilteringActivity;
import pl.velvolin.activities.FbTest;
import pl.velvolin.activities.WelcomeBannerActivity;
import pl.velvolin.activities.web.LoginWebViewActivity;
import pl.velvolin.data.fields.ParameterField;

/** The larger app's activities started by intent, as their starters start them. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

    /**
     * Runs only what is already due on the paused main looper, without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The web engine's part: the page last asked for loads and enters the history. */
    private static void loaded(WebView web) {
        // The shadow only records loadUrl, so the last URL is pushed into history and then
        // reported finished, the order in which a real load ends.
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void filterFormReturnsTheEditedParameters() {
        // Parameters as a caller passes them: keyed by field name, each value a ParameterField.
        HashMap<String, ParameterField> params = new HashMap<>();
        ParameterField price = new ParameterField();
        price.value = "100";
        params.put("price", price);
        // HashMap is Serializable, so the map travels as a serializable extra under PARAMS.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdsFilteringActivity.class).putExtra(AdsFilteringActivity.PARAMS, params);
        AdsFilteringActivity activity = Robolectric.buildActivity(AdsFilteringActivity.class, intent).setup().get();
        // Idling after setup lets the posted work build the form before the query changes.
        idle();
        activity.onQueryChanged("bike");
        idle();
        // The price input is found by its tag, which is the parameter's key, inside the form
        // container.
        EditText value = activity.findViewById(R.id.container).findViewWithTag("price");
        value.setText("250");
        // Apply finishes with RESULT_OK and the map, which now holds the edited price and the
        // query under "q".
        activity.findViewById(R.id.filterApply).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        HashMap<String, ParameterField> back = (HashMap<String, ParameterField>) shadowOf(activity).getResultIntent().getSerializableExtra(AdsFilteringActivity.PARAMS);
        assertEquals("250", back.get("price").value);
        assertEquals("bike", back.get("q").value);
    }

    @Test
    public void facebookLoginAsksForEmail() {
        // No Play services here: their advertising-id service binds to nothing, so the SDK's install report waits for none.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // The login is started while the activity is set up, and idle runs whatever that posted.
        FbTest activity = Robolectric.buildActivity(FbTest.class).setup().get();
        idle();
        // The login is started for a result, so the next such intent is the SDK's login activity.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());
        // The SDK's request parcelable sits in a nested bundle under that key.
        LoginClient.Request request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        assertTrue(request.getPermissions().contains("email"));
    }

    @Test
    public void welcomeBannerGetStartedOpensTheLandingPage() {
        WelcomeBannerActivity activity = Robolectric.buildActivity(WelcomeBannerActivity.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.welcomePager);
        // There are three pages, and the get-started button is used on the last one, index 2.
        assertEquals(3, pager.getAdapter().getItemCount());
        // Passing false skips smooth scrolling, so there is no animation to wait out.
        pager.setCurrentItem(2, false);
        idle();
        activity.findViewById(R.id.getStarted).performClick();

        // The banner starts an ACTION_VIEW on the landing-page string resource, then finishes.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.welcome_banner_landing_page)), opened.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webLoginGoesBackInsideThePageAndReturnsTheRedirect() {
        // extra_url is the first page loaded, extra_title becomes the activity's title, and
        // redirect_url is the address whose loading ends the login.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginWebViewActivity.class)
                .putExtra("extra_url", "http://127.0.0.1:18090/login")
                .putExtra("extra_title", "Вход")
                .putExtra("redirect_url", "http://127.0.0.1:18090/done");
        ActivityController<LoginWebViewActivity> controller = Robolectric.buildActivity(LoginWebViewActivity.class, intent).setup();
        LoginWebViewActivity activity = controller.get();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("Вход", activity.getTitle().toString());
        assertEquals("http://127.0.0.1:18090/login", shadowOf(web).getLastLoadedUrl());
        loaded(web);

        // Any URL other than the redirect stays in the WebView, so the client returns false.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18090/login/password"));
        // shouldOverrideUrlLoading is only asked, so the test then loads the page itself.
        web.loadUrl("http://127.0.0.1:18090/login/password");
        loaded(web);
        // With a page behind it in history, back goes back inside the WebView (one goBack call)
        // and the activity stays open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals("http://127.0.0.1:18090/login", web.getUrl());

        // The redirect is caught, and the activity finishes with RESULT_OK and the whole redirect
        // URL, query included, under "redirect_url".
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18090/done?code=42"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://127.0.0.1:18090/done?code=42", shadowOf(activity).getResultIntent().getStringExtra("redirect_url"));
    }

    @Test
    public void webLoginBackOnTheFirstPageCloses() {
        // No extra_title is given here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginWebViewActivity.class)
                .putExtra("extra_url", "http://127.0.0.1:18090/login")
                .putExtra("redirect_url", "http://127.0.0.1:18090/done");
        LoginWebViewActivity activity = Robolectric.buildActivity(LoginWebViewActivity.class, intent).setup().get();
        loaded(activity.findViewById(R.id.webView));
        // With only one page in history there is nothing to go back to, so back finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
