package com.garletor.torg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.norravia.yandexmaps.usermap.UserObjectMapActivity;
import com.norravia.yandexmaps.usermap.fragments.YandexUserObjectMapFragment;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.mapview.MapView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import marketserver.MarketHost;

/** Job 10: the map of a user object, its placemark and circle, and a reload on result 1934. */
@RunWith(RobolectricTestRunner.class)
public class UserMapJobsTest extends MarketHost {

    private static Driver open(int type) {
        return new Driver(UserObjectMapActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserObjectMapActivity.class)
                .putExtra("type", type).putExtra("latitude", 41.3).putExtra("longitude", 69.24)
                .putExtra("radius", 500f).putExtra("label", "Склад на Чиланзаре"));
    }

    private static YandexUserObjectMapFragment fragment(Driver driver) {
        Fragment f = ((AppCompatActivity) driver.activity).getSupportFragmentManager().getFragments().get(0);
        return (YandexUserObjectMapFragment) f;
    }

    private static List<MapObjectCollection.Item> objects(Driver driver) {
        return fragment(driver).getMapView().getMap().getMapObjects().all();
    }

    @Test
    public void placemarkAndCircleAroundTheObjectAreShownAndReloadedOnResult1934() {
        Driver driver = open(3);
        List<MapObjectCollection.Item> shown = objects(driver);
        assertEquals(2, shown.size());
        assertEquals(500f, shown.get(0).circle.getRadius(), 0f);
        assertEquals("Склад на Чиланзаре", ((TextView) shown.get(1).view.getView()).getText().toString());
        MapView map = fragment(driver).getMapView();
        assertEquals(41.3, map.getMap().getCameraPosition().getTarget().getLatitude(), 1e-9);
        assertEquals(2, map.getChildCount());
        driver.find("Склад на Чиланзаре");

        Object placemark = shown.get(1).view.getView();
        fragment(driver).onActivityResult(1934, Activity.RESULT_CANCELED, null);
        assertEquals(placemark, objects(driver).get(1).view.getView());
        fragment(driver).onActivityResult(1934, Activity.RESULT_OK, null);
        assertEquals(2, objects(driver).size());
        assertTrue(placemark != objects(driver).get(1).view.getView());
    }

    @Test
    public void placemarkOnlyForTypeOne() {
        Driver driver = open(1);
        assertEquals(1, objects(driver).size());
        assertEquals(15f, fragment(driver).getMapView().getMap().getCameraPosition().getZoom(), 0f);
    }

    @Test
    public void missingObjectFinishesTheActivity() {
        YandexUserObjectMapFragment fragment = new YandexUserObjectMapFragment();
        fragment.setArguments(new Bundle());
        Driver driver = new Driver(fragment);
        assertTrue(driver.activity.isFinishing());
    }
}
