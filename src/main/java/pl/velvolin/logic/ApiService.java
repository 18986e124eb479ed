package pl.velvolin.logic;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import pl.velvolin.application.TablicaApplication;
import pl.velvolin.data.LocationAutocompleteData;
import pl.velvolin.data.net.responses.AbTestResponse;
import pl.velvolin.data.net.responses.BaseResponse;
import pl.velvolin.data.net.responses.LightStartupResponse;
import pl.velvolin.data.net.responses.MyOlxCountersResponse;
import pl.velvolin.data.net.responses.ObservedAdsResponse;
import pl.velvolin.logic.contracts.TablicaOlxService;
import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.JacksonConverter;

/**
 * Calls of the marketplace API on the configured base URL.
 */
public class ApiService {

    private static TablicaOlxService service;

    private static synchronized TablicaOlxService api() {
        if (service == null) {
            ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            service = new RestAdapter.Builder()
                    .setEndpoint(TablicaApplication.getInstance().getConfig().getBaseUrl())
                    .setConverter(new JacksonConverter(mapper))
                    .build()
                    .create(TablicaOlxService.class);
        }
        return service;
    }

    public static List<LocationAutocompleteData> getCitiesForLocation(String lat, String lon) throws ConversionException {
        return api().getCitySuggestion(lon, lat);
    }

    public static LightStartupResponse getLightStartup() {
        return api().startupLight();
    }

    public static MyOlxCountersResponse getMyOlxCounters() {
        return api().getMyOlxCounters();
    }

    public static ObservedAdsResponse getObservedAds() {
        return api().getObservedAdsCounters();
    }

    public static AbTestResponse fetchAbTests() {
        return api().getAbTest();
    }

    /**
     * A token is sent when it is set and differs from the one the server last accepted.
     */
    public static boolean shouldSendToken(String token) {
        return token != null && !token.equals(AppFlags.getSentGcmToken());
    }

    public static BaseResponse bindGcmToken(String token) {
        return api().bindGCMToken(token);
    }
}
