package pl.velvolin.activities;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

/**
 * Once the map has loaded, fits the camera to the route drawn on it.
 */
public class MapRouteCallback implements GoogleMap.OnMapLoadedCallback {
    private final AdvertMapActivity activity;

    public MapRouteCallback(AdvertMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        if (activity.routes != null && !activity.routes.isEmpty() && activity.map != null) {
            activity.map.moveCamera(CameraUpdateFactory.newLatLngBounds(activity.computeBounds(activity.routes.get(0).getPathList()), 70));
        }
    }
}
