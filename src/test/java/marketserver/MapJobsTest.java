/*
 * Opens AdvertMapActivity on an ad and checks what it draws through MapEngine's record of map
 * calls. @Config installs MapEngine as the SupportMapFragment shadow and instruments the Play
 * services maps package so it can be replaced. The record is static, so clearMap empties it before
 * each test. open passes the ad as the "ad" extra, then drains the main looper so that work posted
 * during setup has run before the checks.
 */
package marketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.widget.TextView;

import com.garletor.torg.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import pl.velvolin.activities.AdvertMapActivity;
import pl.velvolin.data.ad.Ad;

/** An ad on the map as its ad page starts it, the host drawing the map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapEngine.class, instrumentedPackages = "com.google.android.gms.maps")
public class MapJobsTest extends MarketHost {

    @Before
    public void clearMap() {
        // MapEngine.calls outlives each test, so without this a test would see the previous test's
        // drawing.
        MapEngine.calls.clear();
    }

    /**
     * The first test passes detailed true and radius 0 and expects a marker and no circle.
     */
    private static Ad ad(boolean detailed, float radius) {
        Ad ad = new Ad();
        ad.title = "Диван угловой";
        ad.description = "Почти новый";
        ad.map_lat = 41.3111;
        ad.map_lon = 69.2797;
        ad.map_zoom = 13;
        ad.map_radius = radius;
        ad.map_show_detailed = detailed;
        return ad;
    }

    private AdvertMapActivity open(Ad ad) {
        AdvertMapActivity activity = Robolectric.buildActivity(AdvertMapActivity.class, new Intent(app, AdvertMapActivity.class).putExtra("ad", ad)).setup().get();
        idleMain();
        return activity;
    }

    @Test
    public void exactPlaceIsAMarkerAndTheRouteComesFromTheServer() throws Exception {
        AdvertMapActivity activity = open(ad(true, 0));
        // argsOf returns the first argument of each call with that name, so this is the
        // MarkerOptions of the first addMarker.
        MarkerOptions marker = (MarkerOptions) MapEngine.argsOf("addMarker").get(0);
        assertEquals("Диван угловой", marker.getTitle());
        assertEquals(41.3111, marker.getPosition().latitude, 1e-6);
        assertTrue(MapEngine.argsOf("addCircle").isEmpty());

        shadowOf(activity).clickMenuItem(R.id.action_map_satellite);
        // Only the newest setMapType call is checked, so types set before the menu click don't
        // matter.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, MapEngine.argsOf("setMapType").get(MapEngine.argsOf("setMapType").size() - 1));

        // The device's place arrives, and the user accepts the location settings.
        Location here = new Location("fused");
        here.setLatitude(41.2995);
        here.setLongitude(69.2401);
        activity.onLocationChanged(here);
        activity.onActivityResult(1234, Activity.RESULT_OK, null);
        TextView info = activity.findViewById(R.id.routeInfo);
        // The route comes back off the main thread, so this sleeps 20 ms and drains the main
        // looper, up to 200 times (about 4 seconds), until a polyline appears.
        for (int i = 0; i < 200 && MapEngine.argsOf("addPolyline").isEmpty(); i++) {
            Thread.sleep(20);
            idleMain();
        }
        // The latest toast is the failure message, so a failed route request shows its text. Two
        // polylines are expected, and the second carries the route's two points.
        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()), 2, MapEngine.argsOf("addPolyline").size());
        assertEquals(2, ((PolylineOptions) MapEngine.argsOf("addPolyline").get(1)).getPoints().size());
        assertEquals("3.6 км, 6 мин", info.getText().toString());
        assertTrue(info.isShown());
    }

    @Test
    public void adWithoutPlaceClosesWithAMessage() {
        Ad ad = ad(true, 0);
        // A null latitude is the ad without a place, which must close the screen with a toast.
        ad.map_lat = null;
        AdvertMapActivity activity = open(ad);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.location_not_found), ShadowToast.getTextOfLatestToast());
    }
}
