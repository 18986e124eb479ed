/*
 * Looks up cities near a device location in the background. start packs a Location into an intent,
 * and onHandleIntent turns its coordinates into strings and queries the API. It stores the
 * resulting list in AppFlags and posts a success or failure event on the default EventBus. Each
 * intent is handled in turn on the IntentService worker thread.
 */
package pl.velvolin.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import java.util.List;

import pl.velvolin.events.CityLookupEvent;
import pl.velvolin.events.FailureEvent;
import pl.velvolin.events.SuccessEvent;
import pl.velvolin.data.LocationAutocompleteData;
import pl.velvolin.logic.ApiService;
import pl.velvolin.logic.AppFlags;

import retrofit.RetrofitError;
import retrofit.converter.ConversionException;

public class GetUserCityService extends IntentService {

    /**
     * Reset for each intent so an event from an earlier lookup is never posted again.
     */
    private CityLookupEvent event;

    public GetUserCityService() {
        super(GetUserCityService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        List<LocationAutocompleteData> cityList = null;
        event = null;

        // Filled by start under the same "location" key.
        Location location = intent.getParcelableExtra("location");
        String lat = String.valueOf(location.getLatitude());
        String longi = String.valueOf(location.getLongitude());

        try {
            cityList = ApiService.getCitiesForLocation(lat, longi);
        } catch (ConversionException | RetrofitError e) {
            event = new FailureEvent(e.getMessage());
        } catch (Exception e) {
            event = new FailureEvent(e.getMessage());
        }

        // This also runs after a failed call, storing null. The event is then chosen by whether
        // the stored list is non-empty, keeping any failure event set in a catch.
        AppFlags.setUserCities(cityList);
        if (AppFlags.getUserCities() != null && AppFlags.getUserCities().size() > 0) {
            event = new SuccessEvent();
        } else if (event == null) {
            event = new FailureEvent("");
        }

        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    /**
     * A null context is ignored and no service is started.
     */
    public static void start(Context context, Location location) {
        if (context != null) {
            Intent intent = new Intent(context, GetUserCityService.class);
            intent.putExtra("location", location);
            context.startService(intent);
        }
    }
}
