/*
 * Opens GalleryActivity for an ad fetched from the test server, with an advert slot placed after
 * the first photo, the way an ad page starts it. The tests check the pager and counter, the loaded
 * photo, observing from the menu, closing on an upward fling, and how an observe-error broadcast
 * becomes a toast. ad() parses the server's answer as the ad page does, gallery() builds the
 * intent, and open() starts the activity and idles the main looper.
 */
package marketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garletor.torg.Driver;
import com.garletor.torg.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pl.velvolin.activities.GalleryActivity;
import pl.velvolin.data.adverts.Slot;
import pl.velvolin.data.openapi.Ad;
import pl.velvolin.fragments.advert.AdDownloadFragment;

/** The photo gallery of a server ad as an ad page starts it. */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest extends MarketHost {

    /**
     * The offer endpoint's "data" object is parsed with the same parser the ad download fragment
     * uses.
     */
    private Ad ad(String id) throws Exception {
        try (InputStream in = new URL(app.getString(R.string.base_url) + "/api/v1/offers/" + id + "/").openStream()) {
            return AdDownloadFragment.Companion.parseAd(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data"));
        }
    }

    private Intent gallery(Ad ad, int position) throws Exception {
        // The gallery's ad slot as an ad page hands it on: an advert after the first photo.
        HashMap<String, List<Slot>> config = new HashMap<>();
        // The advert sits at pager position 1, so photos after the first shift one place to the
        // right.
        config.put(Slot.SLOT_GALLERY, List.of(new ObjectMapper().readValue("{\"ads\":[{\"type\":\"admob\",\"id\":\"adm-g\",\"position\":1}]}", Slot.class)));
        // currentPosition is a photo index, not a pager index.
        return new Intent(app, GalleryActivity.class).putExtra("currentPosition", position).putExtra("ad", ad)
                .putExtra("is_preview", false).putExtra("ad_position_in_ad_list", 3).putExtra("advert_config", config);
    }

    private GalleryActivity open(Ad ad, int position) throws Exception {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, gallery(ad, position)).setup().get();
        idleMain();
        return activity;
    }

    @Test
    public void photosShownObservingToastedAndUpwardFlingCloses() throws Exception {
        // Signing in as user 1001 is what lets the observe request be recorded under that user on
        // the server.
        signIn("token-1001");
        GalleryActivity activity = open(ad("102"), 1);
        ViewPager pager = activity.findViewById(R.id.galleryPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Photo index 1 lands on pager item 2 because the advert takes item 1. The count of 3 is
        // two photos plus the advert, while the counter counts photos only.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("2 / 2", ((TextView) activity.findViewById(R.id.galleryCounter)).getText().toString());
        // The shown photo is the server's for ad 102's second photo, loaded over the placeholder.
        ImageView photo = null;
        // The last ImageView among the pager's created pages is kept.
        for (int i = 0; i < pager.getChildCount(); i++) {
            photo = pager.getChildAt(i) instanceof ImageView ? (ImageView) pager.getChildAt(i) : photo;
        }
        // The photo loads off the main thread, so this polls up to 100 times, 50 ms apart, idling
        // each time, until a bitmap replaces the placeholder.
        for (int i = 0; i < 100 && !(photo.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            idleMain();
        }
        // The expected pixel is opaque, with its RGB taken from the low 24 bits of
        // "102/2".hashCode().
        assertEquals(0xff000000 | "102/2".hashCode() & 0xffffff, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0));

        // The observe action sends a request that runStarted carries out. Its success gives the
        // added toast and records ad 102 for user 1001.
        shadowOf(activity).clickMenuItem(R.id.action_observe);
        runStarted();
        idleMain();
        assertEquals(activity.getString(R.string.added_to_observed), ShadowToast.getTextOfLatestToast());
        assertTrue(server.observedAds.get("1001").contains("102"));

        // The pointer moves from y 800 to 600, 200 px upward in 100 ms, while drifting 80 px
        // sideways, and the gallery finishes.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 140, 700, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 180, 600, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sidewaysOrDownwardSwipeKeepsTheGalleryAndErrorsAreToasted() throws Exception {
        GalleryActivity activity = open(ad("101"), 0);
        assertEquals("1 / 2", ((TextView) activity.findViewById(R.id.galleryCounter)).getText().toString());
        long t = SystemClock.uptimeMillis();
        // The same sideways drift but moving downward, from y 600 to 800, does not close the
        // gallery.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 140, 700, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 180, 800, 0));
        assertFalse(activity.isFinishing());

        // The observe-error broadcast's error_message is shown as a toast.
        app.sendBroadcast(new Intent("pl.velvolin.ad_observed_changed_error").putExtra("error_message", "Нет связи"));
        idleMain();
        assertEquals("Нет связи", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryCoveredByAnotherHearsNoObserving() throws Exception {
        // The gallery for ad 101 is opened first and is then covered by a second gallery started
        // in a new task.
        Driver driver = new Driver(GalleryActivity.class, gallery(ad("101"), 0));
        app.startActivity(gallery(ad("102"), 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        driver.run("idle");
        int toasts = ShadowToast.shownToastCount();
        app.sendBroadcast(new Intent("pl.velvolin.ad_observed_changed_error").putExtra("error_message", "Нет связи"));
        driver.run("idle");
        // One broadcast gives exactly one more toast, so only one of the two galleries responded
        // to it.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
