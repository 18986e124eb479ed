/*
 * Robolectric tests of the ad pager, started the way a listing starts it. The test fetches the
 * first page of offers from the host's server over HTTP, parses it, and hands the ads to the
 * shared controller obtained from Koin. The intent carries the total count and the next-page link.
 * The pager activity takes the list out of the controller and loads further pages as the user
 * moves forward. On back, it returns the position and total as its result and puts the grown list
 * back into the controller. A second test queries the offers endpoint directly and checks that
 * filters carry over into the next-page link.
 */
package marketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garletor.torg.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.velvolin.activities.AdActivity;
import pl.velvolin.adapters.adverts.AdsAdapter;
import pl.velvolin.data.AdListItem;
import pl.velvolin.data.bus.CurrentAdsController;
import pl.velvolin.data.openapi.Ad;
import pl.velvolin.fragments.advert.AdDownloadFragment;

/** The ad pager as a listing starts it: the first page handed over, the next pages from the server. */
@RunWith(RobolectricTestRunner.class)
public class AdPagerJobsTest extends MarketHost {

    private String base() {
        // Requests go to whatever base URL the app's resources name, the same address the activity
        // itself uses.
        return app.getString(R.string.base_url);
    }

    private JSONObject get(String url) throws Exception {
        // A blocking GET that reads the whole body, decodes it as UTF-8 and parses it as a JSON
        // object. try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Runs the main looper until the condition holds (the page comes from another thread). */
    private void waitFor(java.util.function.BooleanSupplier done) {
        // Up to 200 rounds of 20 ms followed by main-looper idling. Interruption is rethrown
        // unchecked, so callers need no throws clause, and a timeout is left for the caller's next
        // assertion.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idleMain();
        }
    }

    private static String title(ViewPager pager, int position) {
        // requireView throws if the fragment at that position has no view yet, so the page must
        // already be created before this is called.
        return ((TextView) ((AdsAdapter) pager.getAdapter()).fragmentAt(position).requireView().findViewById(R.id.adTitle)).getText().toString();
    }

    @Test
    public void swipingLoadsTheNextPageAndBackReturnsThePlace() throws Exception {
        // A limit of 5 makes the first page hold five ads, and the response's metadata and links
        // give the total and next-page address passed in the intent.
        JSONObject first = get(base() + "/api/v1/offers/?offset=0&limit=5");
        List<Ad> ads = AdDownloadFragment.Companion.parseAds(first);
        CurrentAdsController controller = KoinJavaComponent.get(CurrentAdsController.class);
        controller.setAds(new java.util.ArrayList<AdListItem>(ads));
        Intent intent = new Intent(app, AdActivity.class)
                .putExtra("INTENT_AD_ID", "103")
                .putExtra("numberOfAllAds", first.getJSONObject("metadata").getInt("total_elements"))
                .putExtra("nextAdvertPageUrl", first.getJSONObject("links").getJSONObject("next").getString("href"));
        AdActivity activity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        // The activity takes the list out of the controller during setup, leaving it null.
        assertNull(controller.getAds());
        ViewPager pager = activity.findViewById(R.id.pager);
        // Ad 103 is third in the first page, so the pager opens at index 2 and the place label
        // reads 2+1 of the total 12.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("iPhone 11", title(pager, 2));
        assertEquals("3 из 12", ((TextView) ((AdsAdapter) pager.getAdapter()).fragmentAt(2).requireView().findViewById(R.id.adPlace)).getText().toString());

        // Moving to index 3 loads the next page of five (5 to 10). Moving to 8 loads the last two
        // (10 to 12, the stated total).
        pager.setCurrentItem(3);
        waitFor(() -> pager.getAdapter().getCount() == 10);
        assertEquals(10, pager.getAdapter().getCount());
        pager.setCurrentItem(8);
        waitFor(() -> pager.getAdapter().getCount() == 12);
        assertEquals(12, pager.getAdapter().getCount());
        pager.setCurrentItem(11);
        // Idling lets the pager create the page at 11 before its title is read.
        idleMain();
        assertEquals("Диван угловой 3", title(pager, 11));

        // Back finishes with RESULT_OK, the current position 11 and the total 12, with no ad
        // address, and it puts all 12 ads back into the controller.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(11, result.getIntExtra("position", -1));
        assertEquals(12, result.getIntExtra("totalAds", -1));
        assertNull(result.getStringExtra("adUrl"));
        assertEquals(12, controller.getAds().size());
    }

    @Test
    public void theListingTakesTheSearchsCategoryCityAndPriceRangeAndItsNextPageKeepsThem() throws Exception {
        // The price key's colon is percent-encoded. Category 2 under 20000 has two ads, so with
        // limit 1 the first page holds 103, the next holds 108, and no further next link exists.
        JSONObject first = get(base() + "/api/v1/offers/?category_id=2&filter_float_price%3Ato=20000&limit=1");
        assertEquals(2, first.getJSONObject("metadata").getInt("total_elements"));
        assertEquals("103", first.getJSONArray("data").getJSONObject(0).getString("id"));
        JSONObject next = get(first.getJSONObject("links").getJSONObject("next").getString("href"));
        assertEquals("108", next.getJSONArray("data").getJSONObject(0).getString("id"));
        assertFalse(next.getJSONObject("links").has("next"));
        // City 1 with a price of at least 10000 has five ads.
        assertEquals(5, get(base() + "/api/v1/offers/?city_id=1&filter_float_price%3Afrom=10000").getJSONObject("metadata").getInt("total_elements"));
    }
}
