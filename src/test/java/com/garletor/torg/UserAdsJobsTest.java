/*
 * Exercises the seller's ads list fragment opened through StartHost: the profile header, the ad
 * count and titles, following the seller's ads as an observed search, sharing, leaving feedback,
 * paging, the error and retry, and a listing built from parameters only. Screens are checked as
 * the text Driver.screen returns, whose "id: text" lines the assertions search. The observe tests
 * change server.observedSearches and open the screen a second time to see the stored state come
 * back. Tests that stop the server start it again with startServer. The last test calls
 * ApiParameterConverter directly, with no screen.
 */
package com.garletor.torg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.norravia.sellerreputation.feedback.ui.CollectFeedbackActivity;

import marketserver.MarketHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import pl.velvolin.app.userads.fragment.UserAdsListFragment;
import pl.velvolin.data.fields.openapi.ApiParameterField;
import pl.velvolin.data.fields.openapi.CategoryApiParameterField;
import pl.velvolin.data.fields.openapi.RangeApiParameterField;
import pl.velvolin.data.fields.openapi.ValueApiParameterField;
import pl.velvolin.helpers.params.ApiParameterConverter;

/** A user's ads with the seller's profile, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class UserAdsJobsTest extends MarketHost {

    private static Driver seller(String userId) throws Exception {
        // Starts the fragment by class name, with the user id and the toolbar title as key=value
        // string arguments.
        return StartHost.open(new String[]{UserAdsListFragment.class.getName(), "userId=" + userId, "title=Объявления"});
    }

    @Test
    public void sellersAdsShowTheProfileAndCountAndTheSearchIsObservedAndShared() throws Exception {
        // Only this test and the feedback test sign in first; the others open the list without a
        // session.
        SafeDealJobsTest.signIn();
        Driver d = seller("2002");
        String screen = d.screen();
        // The whole screen text is the assertion message, so a failure prints everything that was
        // shown.
        assertTrue(screen, screen.contains("userName: Алишер"));
        assertTrue(screen, screen.contains("ratingTextView: 4.5 / 5.0"));
        assertTrue(screen, screen.contains("Проверенный продавец"));
        assertTrue(screen, screen.contains("tvAdsCount: Найдено 6"));
        // The trailing newline pins the full title, so a longer title that starts with the same
        // words does not match.
        assertTrue(screen, screen.contains("adTitle: Велосипед горный\n"));
        // A title from user 502's listing, shown in listingByParamsHasNoProfileOrShare, must not
        // appear in this seller's list.
        assertFalse(screen, screen.contains("iPhone"));

        d.run("tap observeButton");
        // The saved search carries only the user id as its parameters; copying the values into a
        // list reads the first one without knowing its key.
        assertEquals(Map.of("user_id", "2002"), List.copyOf(server.observedSearches.values()).get(0).get("params"));
        // Exactly one search is stored, so the tap did not save it twice.
        assertEquals(1, server.observedSearches.size());
        assertTrue(d.screen(), d.screen().contains("observeButton: Вы подписаны"));
        assertEquals("Объявления продавца добавлены в избранные поиски", ShadowToast.getTextOfLatestToast());

        // Opened again, the screen finds the search among the observed ones; a tap removes it.
        d = seller("2002");
        // A new screen for the same seller must show the subscribed label from the start.
        assertTrue(d.screen(), d.screen().contains("observeButton: Вы подписаны"));
        d.run("tap observeButton");
        assertTrue(server.observedSearches.isEmpty());
        assertTrue(d.screen(), d.screen().contains("observeButton: Подписаться"));

        d.run("tap action_share");
        // The last started intent wraps the share intent in EXTRA_INTENT, as a chooser does, so
        // the shared text is read from the inner intent.
        Intent share = d.started.get(d.started.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the seller's name, a newline, then the address of the seller's list.
        assertEquals("Алишер\nhttps://torg.uz/list/user/2002/", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void signedInBuyerGivesFeedbackOnThePurchaseFromTheSeller() throws Exception {
        SafeDealJobsTest.signIn();
        Driver d = seller("2002");
        // The item count is taken before leaving so it can be compared after coming back.
        int items = ((RecyclerView) d.find("adsRecycler")).getAdapter().getItemCount();
        // The tap finds the button by its visible text rather than by an id.
        d.run("tap Оставить отзыв");
        assertTrue(d.activity instanceof CollectFeedbackActivity);
        // The feedback screen gets the ad id and the buyer id as string extras.
        assertEquals("101", d.activity.getIntent().getStringExtra("adId"));
        assertEquals("1001", d.activity.getIntent().getStringExtra("buyerId"));
        // Shown again, the list is as it was (its page is not added twice).
        d.run("back");
        // An equal count shows that coming back did not append the same page a second time.
        assertEquals(items, ((RecyclerView) d.find("adsRecycler")).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void listScrolledToItsEndShowsTheNextPage() throws Exception {
        Driver d = seller("2002");
        // On this fixed small screen, the later title is not yet among the shown views.
        assertFalse(d.screen(), d.screen().contains("Диван угловой 3"));
        // Swiping up scrolls the list to its end, which must bring in the next page.
        d.run("swipe adsRecycler up");
        String screen = d.screen();
        assertTrue(screen, screen.contains("adTitle: Диван угловой 3"));
        // Splitting on the label counts the titles shown; six matches the count of six in the
        // header.
        assertEquals(screen, 6, screen.split("adTitle:").length - 1);
    }

    @Test
    public void failedLoadShowsTheErrorAndATapLoadsAgain() throws Exception {
        // With the server stopped before opening, the first load fails and the screen shows the
        // error text.
        server.stop();
        Driver d = seller("2002");
        assertTrue(d.screen(), d.screen().contains("Не удалось загрузить объявления"));
        startServer();
        // The server is back, so tapping the error view loads the profile and the ads, and the
        // error text must be gone.
        d.run("tap adsError");
        assertTrue(d.screen(), d.screen().contains("userName: Алишер"));
        assertTrue(d.screen(), d.screen().contains("adTitle: Диван угловой"));
        assertFalse(d.screen(), d.screen().contains("Не удалось"));
    }

    @Test
    public void observingThatFailsRestoresTheButton() throws Exception {
        Driver d = seller("2002");
        // Stopping the server after the screen has loaded makes only the observe call fail; the
        // button must go back to its unsubscribed label.
        server.stop();
        d.run("tap observeButton");
        assertTrue(d.screen(), d.screen().contains("observeButton: Подписаться"));
        // Restarted so later steps see a running server.
        startServer();
    }

    @Test
    public void listingByParamsHasNoProfileOrShare() throws Exception {
        Map<String, String> params = new HashMap<>(Map.of("user_id", "502"));
        // Built from parameters and a title alone, the list must show user 502's ads with no
        // profile header and no share action.
        Driver d = new Driver(UserAdsListFragment.Companion.newInstanceByParams(params, "Мадина"));
        String screen = d.screen();
        assertTrue(screen, screen.contains("adTitle: iPhone 11"));
        assertFalse(screen, screen.contains("Велосипед"));
        assertFalse(screen, screen.contains("userName"));
        assertFalse(screen, screen.contains("action_share"));
    }

    @Test
    public void converterSendsRangesOptionsAndSkipsWhatTheSearchIgnores() {
        Map<String, ApiParameterField> fields = new LinkedHashMap<>();
        // The range's map holds the "from" bound with a space in it, while its value is set to the
        // plain digits.
        RangeApiParameterField price = new RangeApiParameterField("filter_float_price", new HashMap<>(Map.of("from", "1 000")));
        price.setValue("1000");
        fields.put("filter_float_price", price);
        fields.put("filter_enum_price", new ApiParameterField("filter_enum_price", "free", false));
        fields.put("filter_enum_color", new ValueApiParameterField("filter_enum_color", null, null, true, List.of("red", "", "blue")));
        fields.put("filter_enum_state", new ValueApiParameterField("filter_enum_state", null, null, false, List.of("", "new")));
        fields.put("category_id", new CategoryApiParameterField("category_id", "0"));
        fields.put("city_id", new ApiParameterField("city_id", "", false));
        fields.put("distance", new ApiParameterField("distance", "10", false));

        // Only the price range and the two non-empty colors are expected, the colors indexed 0 and
        // 1 with the empty entry dropped; the enum price, the state, category 0, the empty city
        // and the distance add no entries.
        assertEquals(Map.of("filter_float_price:from", "1000", "filter_enum_color[0]", "red", "filter_enum_color[1]", "blue"),
                ApiParameterConverter.INSTANCE.convert(fields));
    }
}
