package pl.velvolin.logic;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import kotlin.Unit;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;
import org.koin.java.KoinJavaComponent;

import pl.norravia.android.http.FilePayload;
import pl.velvolin.app.startup.response.StartupConfigResponse;
import pl.velvolin.application.TablicaApplication;
import pl.velvolin.data.Attachment;
import pl.velvolin.data.LocationAutocompleteData;
import pl.velvolin.data.net.responses.AbTestResponse;
import pl.velvolin.data.net.responses.BaseResponse;
import pl.velvolin.data.net.responses.LightStartupResponse;
import pl.velvolin.data.net.responses.LoginResponse;
import pl.velvolin.data.net.responses.MyOlxCountersResponse;
import pl.velvolin.data.net.responses.directions.GoogleDirectionsResponse;
import pl.velvolin.data.net.responses.ObservedAdsResponse;
import pl.velvolin.data.net.responses.RemindPasswordResponse;
import pl.velvolin.logic.connection.services.oauth.OAuthInterceptor;
import pl.velvolin.logic.contracts.TablicaOlxService;
import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.JacksonConverter;
import retrofit.mime.TypedFile;

/**
 * Calls of the marketplace API on the configured base URL, with the stored access token.
 */
public class ApiService {

    private static TablicaOlxService service;

    private static synchronized TablicaOlxService api() {
        if (service == null) {
            ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            service = new RestAdapter.Builder()
                    .setEndpoint(TablicaApplication.getInstance().getConfig().getBaseUrl())
                    .setConverter(new JacksonConverter(mapper))
                    .setRequestInterceptor(request -> {
                        String token = KoinJavaComponent.get(OAuthInterceptor.class).getAccessToken();
                        if (token != null) {
                            request.addHeader("Authorization", "Bearer " + token);
                        }
                    })
                    .build()
                    .create(TablicaOlxService.class);
        }
        return service;
    }

    /**
     * Road directions from the origin to the destination, described in the language, from the
     * server's directions service.
     */
    public static GoogleDirectionsResponse getDirections(double originLat, double originLon, float destinationLat, float destinationLon, String language) throws java.io.IOException {
        String url = TablicaApplication.getInstance().getConfig().getBaseUrl() + "/maps/api/directions/json?origin=" + originLat + "," + originLon
                + "&destination=" + destinationLat + "," + destinationLon + "&language=" + java.net.URLEncoder.encode(language, "UTF-8");
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return mapper.readValue(in, GoogleDirectionsResponse.class);
        }
    }

    public static List<LocationAutocompleteData> getCitiesForLocation(String lat, String lon) throws ConversionException {
        return api().getCitySuggestion(lon, lat);
    }

    public static LightStartupResponse getLightStartup() {
        return api().startupLight();
    }

    /**
     * The start-up configuration (features with their payloads, login options, versions), read by
     * its own model from the configuration block of the light start-up data.
     */
    public static StartupConfigResponse getStartupConfig() throws IOException {
        Json json = JsonKt.Json(Json.Default, builder -> {
            builder.setIgnoreUnknownKeys(true);
            return Unit.INSTANCE;
        });
        try (java.io.InputStream in = new java.net.URL(TablicaApplication.getInstance().getConfig().getBaseUrl() + "/definitions/startuplight/?json=1").openStream()) {
            return json.decodeFromString(StartupConfigResponse.Companion.serializer(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static LoginResponse login(String email, String password) {
        return api().login(email, password);
    }

    /** The phone form's sign-in: a phone number without a password is sent its code by SMS, which then goes as the password. */
    public static LoginResponse phoneLogin(String emailOrPhone, String password) {
        return api().phoneLogin(emailOrPhone, password);
    }

    /** Registration by e-mail; the answer carries the token of the account it signs in. */
    public static RemindPasswordResponse register(String email, String password, String password2, String rules, String newsletter) {
        return api().register(email, password, password2, rules, newsletter);
    }

    /** The phone form's registration: a phone number sends no password and signs in with the code it is sent by SMS. */
    public static RemindPasswordResponse phoneRegister(String emailOrPhone, String password, String password2, String rules, String newsletter) {
        return api().phoneRegister(emailOrPhone, password, password2, rules, newsletter);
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

    /**
     * Uploads a file as a message attachment into the riak key's set ("" starts a new one); the
     * file goes through a temporary copy in the cache, which the multipart part reads.
     */
    public static Attachment uploadFile(FilePayload payload, String riakKey, int slot) throws IOException {
        File file = File.createTempFile("upload", null, TablicaApplication.getInstance().getCacheDir());
        try {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(payload.data);
            }
            return api().uploadAttachment(payload.fileName, new TypedFile(payload.mimeType, file), slot, riakKey, payload.fileName);
        } finally {
            file.delete();
        }
    }

    public static Attachment removeAttachment(String riakKey, int slot) {
        return api().removeAttachment(riakKey, slot);
    }
}
