/*
 * Shows an ad's location on a Google map, as a pin or a shaded circle, and can draw a route there
 * from the device's position. onCreate loads the ad, routes and map type from saved state or the
 * intent. When the map is ready, showMap draws the location and builds the location client, whose
 * updates fill lastLocation. The route button checks location settings; a DirectionsTask then
 * fetches and draws directions, or pendingRoute defers that until a first location arrives. Routes
 * and map type survive recreation and are redrawn on resume.
 */
package pl.velvolin.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import pl.norravia.android.async.result.AsyncResult;
import pl.norravia.android.util.TaskRunner;
import pl.norravia.android.util.ToastUtils;
import pl.norravia.android.util.ViewUtils;
import com.garletor.torg.R;
import pl.velvolin.data.ad.Ad;
import pl.velvolin.data.net.responses.directions.GoogleDirectionsResponse;
import pl.velvolin.data.net.responses.directions.MapLeg;
import pl.velvolin.data.net.responses.directions.MapRoute;
import pl.velvolin.events.PlayServicesErrorEvent;
import pl.velvolin.logic.ApiService;
import pl.velvolin.tracker.trackers.pages.PageTracker;

public class AdvertMapActivity extends BaseActivity implements View.OnClickListener, LocationListener {

    /**
     * The advertisement being shown. Its coordinates must be non-null, or the activity finishes
     * during onCreate.
     */
    protected Ad ad;

    protected SupportMapFragment mapFragment;
    protected GoogleMap map;
    protected View loadIndicator;
    protected TextView routeInfoView;
    protected Button showRouteButton;

    /**
     * Last routes received from the directions call. Only the first one is drawn, and the list is
     * saved and restored so the route survives recreation.
     */
    protected ArrayList<MapRoute> routes;

    /**
     * The two polylines of the currently drawn route. They are always assigned and removed
     * together, so a non-null outline means the line is present too.
     */
    private Polyline routeOutline;
    private Polyline routeLine;

    /**
     * Current map type. It is saved in the instance state and used both to set up the map and to
     * check the matching menu item.
     */
    protected int mapType = GoogleMap.MAP_TYPE_NORMAL;

    GoogleApiClient apiClient;
    /**
     * Most recent device position, or null when none is known. The directions task reports a
     * location error without it.
     */
    public Location lastLocation;

    /**
     * Set when a route was requested before any location was known. The next non-null location
     * update clears it and starts the directions task.
     */
    private boolean pendingRoute = false;
    /**
     * Request code for the location-settings resolution dialog; onActivityResult reacts only to
     * this code.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1234;

    /**
     * Receives the outcome of the location-settings check started from the route button.
     */
    private ResultCallback<LocationSettingsResult> settingsCallback = new ResultCallback<LocationSettingsResult>() {
        @Override
        public void onResult(LocationSettingsResult locationSettingsResult) {
            final Status status = locationSettingsResult.getStatus();
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                    // location settings are ok
                    if (lastLocation != null) {
                        // The task takes no real arguments: it reads the origin from lastLocation
                        // and the destination from the ad.
                        TaskRunner.execute(new DirectionsTask(), new String[0]);
                    } else {
                        // With no fix yet, the request is parked until onLocationChanged delivers
                        // one.
                        pendingRoute = true;
                    }
                    break;
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        status.startResolutionForResult(AdvertMapActivity.this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException e) {
                        // ignore the error
                    }
                    break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    //nothing we can do, location services not available
                    break;

            }
        }
    };

    /**
     * Connecting requests location updates and refreshes the controls. lastLocation is filled by
     * onLocationChanged alone.
     */
    GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            // This activity is passed as the listener, so updates arrive in onLocationChanged at
            // the rate set by createLocationRequest.
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, createLocationRequest(),
                    AdvertMapActivity.this);
            updateLocationControls();
        }

        @Override
        public void onConnectionSuspended(int i) {
        }
    };

    GoogleApiClient.OnConnectionFailedListener connectionFailedListener =
            new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                }
            };

    public static void start(Context context, Ad ad) {
        Intent intent = new Intent(context, AdvertMapActivity.class);
        intent.putExtra("ad", ad);
        // With CLEAR_TOP, activities above an existing instance of this screen in the task are
        // cleared, instead of another map screen being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map);
        setupActionBar();

        // Without the intent extra the screen finishes even if saved state holds an ad, because
        // this check comes first.
        if (!getIntent().hasExtra("ad")) {
            finish();
            return;
        }

        // Saved state takes precedence over the intent as the source of the ad.
        if (savedInstanceState != null && savedInstanceState.containsKey("ad")) {
            ad = savedInstanceState.getParcelable("ad");
        } else {
            ad = getIntent().getParcelableExtra("ad");
        }

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("routes")) {
                routes = savedInstanceState.getParcelableArrayList("routes");
            }

            // getInt falls back to 0 when the key is missing; onSaveInstanceState always writes
            // it.
            mapType = savedInstanceState.getInt("map_type");
        }

        // Both coordinates are needed for the map. A missing one shows a toast and closes the
        // screen before the map is requested.
        if (ad.map_lat == null || ad.map_lon == null) {
            ToastUtils.show(this, R.string.location_not_found);
            finish();
            return;
        }

        mapFragment = (SupportMapFragment)(getSupportFragmentManager().findFragmentById(R.id.map));
        // The map arrives asynchronously, so everything that needs it, including building the
        // location client, happens in showMap from this callback.
        mapFragment.getMapAsync(googleMap -> {
            map = googleMap;
            showMap(savedInstanceState);
        });
    }

    private void showMap(Bundle savedInstanceState) {

        // A null map is handled as a Play services problem: the availability code is posted on the
        // event bus and the screen closes.
        if (map == null) {
            int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            EventBus.getDefault().post(new PlayServicesErrorEvent(code));
            finish();
            return;
        }

        updateMapPadding(true);
        new PageTracker().withAd(ad).track(this);

        // Coordinates are narrowed to float before the LatLng is built.
        LatLng spot = new LatLng(ad.map_lat.floatValue(), ad.map_lon.floatValue());
        map.setMyLocationEnabled(true);

        // center on the ad only on the first start
        if (savedInstanceState == null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(spot, ad.map_zoom.intValue()));
        }

        // map_radius is multiplied by 1000 and truncated toward zero: 1.5 gives 1500 and 0.0004
        // gives 0. The value is passed on as metres to createCircle.
        int radius = (int) (ad.map_radius * 1000);
        if (!ad.map_show_detailed) {
            // when advert owner wants to add privacy he sets this flag down and radius is set to constant.
            radius = 2500;
        }

        // A zero radius, which can only happen when detailed display is allowed, gets a pin with
        // the title and description; any other radius gets a shaded circle.
        if (radius == 0) {
            map.addMarker(new MarkerOptions().title(ad.title).snippet(ad.description).position(spot));
        } else {
            map.addCircle(createCircle(spot, radius));
        }

        UiSettings settings = map.getUiSettings();
        settings.setCompassEnabled(true);
        settings.setZoomControlsEnabled(true);
        settings.setMyLocationButtonEnabled(true);
        settings.setMapToolbarEnabled(true);

        // Applies the stored or restored type now that the map field is set.
        setMapType(mapType);

        showRouteButton = (Button)findViewById(R.id.showRouteBtn);
        showRouteButton.setOnClickListener(this);

        loadIndicator = findViewById(R.id.loadIndicator);

        routeInfoView = (TextView)findViewById(R.id.routeInfo);
        // Restored routes are drawn at once with their info view shown; otherwise the info view
        // starts hidden.
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(routes)) {
            routeInfoView.setVisibility(View.VISIBLE);
            drawRoute(routes);
        } else {
            routeInfoView.setVisibility(View.GONE);
        }

        // The client is only built here. onStart and onStop connect and disconnect it, each
        // guarding against it not having been built yet.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();

        // With no location yet, this switches the my-location button and toolbar, enabled just
        // above, back off.
        updateLocationControls();
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getMenuBarColor()));
    }

    private int getMenuBarColor() {
        final int color = getResources().getColor(R.color.menubar_background);
        // Keeps the menu bar colour's RGB channels but sets alpha to 180 of 255, about 71 percent
        // opaque.
        return Color.argb(180, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Builds a circle centred on the spot with the given radius in metres, a 5-pixel stroke, and
     * stroke and fill colours from resources.
     */
    private CircleOptions createCircle(LatLng spot, float radiusInMeters) {
        final Resources resources = getResources();
        final int circleStrokeColor = resources.getColor(R.color.map_circle);
        final int circleFillColor = resources.getColor(R.color.map_circle_fill);
        final CircleOptions circleOptions = new CircleOptions().center(spot);

        circleOptions.radius((double) radiusInMeters);
        circleOptions.strokeWidth(5.0F);
        circleOptions.strokeColor(circleStrokeColor).fillColor(circleFillColor);
        return circleOptions;
    }

    /**
     * With the route description shown, the bottom padding uses its own dimension; otherwise all
     * sides use the button padding. The top is the side padding plus a zero offset. Does nothing
     * before the map is ready.
     */
    private void updateMapPadding(boolean showRouteDescription) {
        final Resources resources = getResources();
        int buttonsPaddingSide = resources.getDimensionPixelSize(R.dimen.mapButtonsPadding);
        int buttonsBottomPaddingSide = resources.getDimensionPixelSize(R.dimen.mapButtonsPaddingBottom);
        int topPadding = 0;

        if (map != null) {
            if (showRouteDescription) {
                map.setPadding(
                        buttonsPaddingSide,
                        topPadding + buttonsPaddingSide,
                        buttonsPaddingSide,
                        buttonsBottomPaddingSide);
            } else {
                map.setPadding(
                        buttonsPaddingSide,
                        topPadding + buttonsPaddingSide,
                        buttonsPaddingSide,
                        buttonsPaddingSide);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // routes restored from the saved state are drawn again
        if(map != null && org.apache.commons.collections4.CollectionUtils.isNotEmpty(routes)) {
            map.setOnMapLoadedCallback(new MapRouteCallback(this));
            // drawRoute removes the previously drawn pair first, so redrawing on each resume does
            // not duplicate the lines.
            drawRoute(routes);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // apiClient stays null until showMap has run, hence the guard; onStop mirrors it.
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // The route list and map type are saved along with the ad, so the next onCreate can redraw
        // without a new directions request.
        out.putParcelable("ad", ad);
        out.putParcelableArrayList("routes", routes);
        out.putInt("map_type", mapType);
    }

    @Override
    public void onClick(View v) {
        // Before directions are fetched, device location settings are checked against the same
        // request used for updates; settingsCallback decides what happens next.
        if (v.getId() == R.id.showRouteBtn){
            LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(createLocationRequest());

            LocationServices.SettingsApi.checkLocationSettings(apiClient, settingsBuilder.build())
                    .setResultCallback(settingsCallback);
        }
    }

    @Override
    @SuppressWarnings("MagicNumber")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the settings dialog starts the route; any other result
        // leaves the screen unchanged.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            if (lastLocation != null) {
                TaskRunner.execute(new DirectionsTask(), new String[0]);
            } else {
                pendingRoute = true;
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null update clears lastLocation without refreshing the controls.
        if (location == null) {
            lastLocation = null;
        } else {
            lastLocation = location;

            // A deferred route request is consumed once, so later updates do not fetch directions
            // again.
            if (pendingRoute) {
                pendingRoute = false;
                TaskRunner.execute(new DirectionsTask(), new String[0]);
            }
            updateLocationControls();
        }
    }

    /**
     * Enables the my-location button and map toolbar only while a location is known.
     */
    private void updateLocationControls() {
        if (map != null) {
            UiSettings settings = map.getUiSettings();
            boolean hasLocation = lastLocation != null;
            settings.setMyLocationButtonEnabled(hasLocation);
            settings.setMapToolbarEnabled(hasLocation);
        }
    }

    /**
     * Draws the first route of the list and fits the camera to it.
     */
    protected void drawRoute(List<MapRoute> result) {
        // The caller must pass a non-empty list; each caller in this class checks with isNotEmpty
        // first.
        MapRoute route = result.get(0);
        LatLngBounds bounds = computeBounds(route.getPathList());
        final Resources resources = getResources();

        {
            // Two polylines share the same points. A black one uses the stroke-width dimension and
            // one in the route colour uses the line-width dimension, added in that order.
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.geodesic(true);
            polylineOptions.addAll(route.directions);
            polylineOptions.color(0xFF000000);
            polylineOptions.width(resources.getDimension(R.dimen.map_route_line_stroke_width));
            PolylineOptions polylineOptions2 = new PolylineOptions();
            polylineOptions2.geodesic(true);
            polylineOptions2.addAll(route.directions);
            polylineOptions2.color(resources.getColor(R.color.map_route));
            polylineOptions2.width(resources.getDimension(R.dimen.map_route_line_width));

            // Removes the previous pair before adding the new one, so only one route is on the
            // map.
            if (routeOutline != null) {
                routeOutline.remove();
                routeLine.remove();
            }
            routeOutline = map.addPolyline(polylineOptions);
            routeLine = map.addPolyline(polylineOptions2);
        }

        if (routeInfoView != null) {
            // Distance and duration come from the first leg only, as "distance, duration". Without
            // legs, the text and button keep their state, but padding is still updated.
            if (route.legs != null && route.legs.size() > 0) {
                MapLeg info = route.legs.get(0);
                routeInfoView.setText(info.distance.text + ", " + info.duration.text);
                routeInfoView.setVisibility(View.VISIBLE);
                showRouteButton.setVisibility(View.GONE);
            }
            updateMapPadding(true);
        }

        // Fits the camera to the route bounds, using the screen size in pixels and a 70-pixel
        // inset.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDisplayMetrics().widthPixels, getResources()
                .getDisplayMetrics().heightPixels, 70));
    }

    /**
     * returns counted bounds for a list of content, which one need to be shown on a map
     *
     * @param contentList list of content
     * @return LatLngBounds object
     */
    protected LatLngBounds computeBounds(List<LatLng> contentList) {
        // LatLngBounds.Builder.build throws IllegalStateException when no point was included, so
        // an empty path list fails here.
        LatLngBounds.Builder bld = new LatLngBounds.Builder();
        for (LatLng content : contentList) {
            bld.include(content);
        }
        return bld.build();
    }

    /**
     * Marks a missing device location. Its message is the localized text that showDirections shows
     * to the user.
     */
    private class LocationNotFoundException extends Exception {
        public LocationNotFoundException() {
            super(AdvertMapActivity.this.getString(R.string.my_location_not_found));
        }
    }

    protected class DirectionsTask extends AsyncTask<String, Void, AsyncResult<GoogleDirectionsResponse>> {

        @Override
        protected void onPreExecute() {
            // While the request runs, the indicator is shown and the button turns invisible but
            // keeps its layout space.
            ViewUtils.show(loadIndicator);
            showRouteButton.setVisibility(View.INVISIBLE);
        }

        @Override
        protected AsyncResult<GoogleDirectionsResponse> doInBackground(String... params) {
            return fetchDirections(params);
        }

        @Override
        protected void onPostExecute(AsyncResult<GoogleDirectionsResponse> result) {
            showDirections(result);
        }

        /**
         * Runs on the background thread and never throws: failures are reported through the
         * result's error field. The origin is the last known position, the destination is the ad's
         * coordinates, and the device language is passed along.
         */
        protected AsyncResult<GoogleDirectionsResponse> fetchDirections(String... params) {
            AsyncResult<GoogleDirectionsResponse> res = new AsyncResult<GoogleDirectionsResponse>();
            if (lastLocation != null) {
                double latOfOrigin = lastLocation.getLatitude();
                double lonOfOrigin = lastLocation.getLongitude();
                try {
                    String locale = Locale.getDefault().getLanguage();
                    res.data = ApiService.getDirections(latOfOrigin, lonOfOrigin, ad.map_lat.floatValue(),
                            ad.map_lon.floatValue(), locale);
                } catch (Exception e) {
                    res.error = e;
                }
            } else {
                res.error = new LocationNotFoundException();
            }
            return res;
        }

        protected void showDirections(AsyncResult<GoogleDirectionsResponse> result) {
            // On success, the response's routes replace the stored ones even when empty. In that
            // case the button is hidden and a not-found toast is shown.
            if (result.error == null) {
                routes = result.data.routes;

                if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(routes)) {
                    drawRoute(routes);
                } else {
                    if (showRouteButton != null) {
                        ViewUtils.hide(showRouteButton);
                    }
                    ToastUtils.show(AdvertMapActivity.this, R.string.route_bot_found);
                }
            } else {
                // A missing location shows its own message, while any other failure shows a
                // generic connection error. In both cases the button is shown again.
                if (result.error instanceof LocationNotFoundException) {
                    ToastUtils.show(AdvertMapActivity.this, result.error.getMessage());
                } else {
                    ToastUtils.show(AdvertMapActivity.this, R.string.connection_error);
                }

                if (showRouteButton != null) {
                    ViewUtils.show(showRouteButton);
                }
            }
            // The indicator is hidden on every outcome.
            ViewUtils.hide(loadIndicator);
        }
    }

    /**
     * Requests updates every 10000 ms (10 s), expiring after 3600000 ms (one hour), at balanced
     * power accuracy. The same request also drives the settings check.
     */
    final LocationRequest createLocationRequest() {
        return LocationRequest.create()
                .setInterval(10000L)
                .setExpirationDuration(3600000L)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.map_menu, menu);

        MenuItem normalItem = menu.findItem(R.id.action_map_normal);
        MenuItem satelliteItem = menu.findItem(R.id.action_map_satellite);
        MenuItem hybridItem = menu.findItem(R.id.action_map_hybrid);

        // Checks the menu item matching the current type, so a restored type shows in the menu;
        // other values check none here.
        switch (mapType) {
        case GoogleMap.MAP_TYPE_NORMAL:
            normalItem.setChecked(true);
            break;
        case GoogleMap.MAP_TYPE_SATELLITE:
            satelliteItem.setChecked(true);
            break;
        case GoogleMap.MAP_TYPE_HYBRID:
            hybridItem.setChecked(true);
            break;
        default:
            break;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean proceed = true;
        final int id = item.getItemId();
        // Up finishes the screen and returns true without calling super. The map-type items update
        // the check mark and the type, then fall through to super.
        if (id == android.R.id.home) {
            finish();
            proceed = false;
        } else if (id == R.id.action_map_normal) {
            item.setChecked(true);
            setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if (id == R.id.action_map_satellite) {
            item.setChecked(true);
            setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else if (id == R.id.action_map_hybrid) {
            item.setChecked(true);
            setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }
        return proceed ? super.onOptionsItemSelected(item) : true;
    }

    /**
     * Stores the type, and applies it when the map is already available.
     */
    private void setMapType(int type) {
        mapType = type;
        if (map != null) {
            map.setMapType(type);
        }
    }
}
