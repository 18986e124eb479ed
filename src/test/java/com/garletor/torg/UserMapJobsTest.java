/*
 * Opens the user object map activity with a position, radius and label, finds the MapView among
 * the views on screen, and checks the circle and placemark drawn as its two children. A result
 * with request code 1934 is passed straight to the fragment: a cancelled result keeps the same
 * placemark view, while an OK result replaces it with a new one carrying the same label. A map
 * fragment given empty arguments finishes its activity.
 */
package com.garletor.torg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.norravia.yandexmaps.usermap.UserObjectMapActivity;
import com.norravia.yandexmaps.usermap.fragments.YandexUserObjectMapFragment;
import com.yandex.mapkit.mapview.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import marketserver.MarketHost;

/** The map of a user object, its placemark and circle, and a reload on result 1934. */
@RunWith(RobolectricTestRunner.class)
public class UserMapJobsTest extends MarketHost {

    private static Driver open(int type) {
        // The extras describe the object to show: a type, coordinates, a float radius in the
        // radius extra, and the placemark label.
        return new Driver(UserObjectMapActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserObjectMapActivity.class)
                .putExtra("type", type).putExtra("latitude", 41.3).putExtra("longitude", 69.24)
                .putExtra("radius", 500f).putExtra("label", "Склад на Чиланзаре"));
    }

    private static YandexUserObjectMapFragment fragment(Driver driver) {
        // The first fragment in the support manager is taken as the map fragment; the cast fails
        // if it is not one.
        Fragment f = ((AppCompatActivity) driver.activity).getSupportFragmentManager().getFragments().get(0);
        return (YandexUserObjectMapFragment) f;
    }

    /** The map as the screen shows it. */
    private static MapView map(Driver driver) {
        // Takes the first MapView among the views driver.shown returns for the decor view, and
        // fails with a clear AssertionError when none is shown.
        return driver.shown(driver.activity.getWindow().getDecorView()).stream().filter(v -> v instanceof MapView)
                .map(v -> (MapView) v).findFirst().orElseThrow(() -> new AssertionError("no map shown"));
    }

    /** Where a view's middle stands on the screen. */
    private static float[] middle(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Adds half the size to the top-left point on screen: a view at 100,40 sized 200 by 80 has
        // its middle at 200,80.
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    @Test
    public void placemarkAndCircleAroundTheObjectAreShownAndReloadedOnResult1934() {
        Driver driver = open(3);
        MapView map = map(driver);
        // Exactly two children, circle first and placemark second, which the indexes below rely
        // on.
        assertEquals(2, map.getChildCount());
        View circle = map.getChildAt(0);
        TextView placemark = (TextView) map.getChildAt(1);
        assertEquals("Склад на Чиланзаре", placemark.getText().toString());
        assertTrue(driver.screen().contains("Склад на Чиланзаре"));
        // The camera looks at the object: the placemark and the circle around it stand in the middle of the map.
        assertArrayEquals(middle(map), middle(placemark), 1f);
        assertArrayEquals(middle(map), middle(circle), 1f);
        // The camera shows the circle whole: its diameter is about a third of a 256-pixel tile.
        assertEquals(256 / 3f, circle.getWidth(), 8f);

        // A cancelled result must leave the very same placemark view in place.
        fragment(driver).onActivityResult(1934, Activity.RESULT_CANCELED, null);
        assertSame(placemark, map.getChildAt(1));
        // An OK result rebuilds the children: still two, with a new placemark object that has the
        // same label.
        fragment(driver).onActivityResult(1934, Activity.RESULT_OK, null);
        assertEquals(2, map.getChildCount());
        assertNotSame(placemark, map.getChildAt(1));
        assertEquals("Склад на Чиланзаре", ((TextView) map.getChildAt(1)).getText().toString());
    }

    @Test
    public void missingObjectFinishesTheActivity() {
        YandexUserObjectMapFragment fragment = new YandexUserObjectMapFragment();
        // An empty Bundle gives the fragment no object to show.
        fragment.setArguments(new Bundle());
        Driver driver = new Driver(fragment);
        assertTrue(driver.activity.isFinishing());
    }
}
