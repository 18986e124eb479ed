package pl.velvolin.logic;

import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;
import org.koin.java.KoinJavaComponent;

import pl.norravia.android.http.FilePayload;
import pl.velvolin.app.startup.response.StartupConfigResponse;
import pl.velvolin.application.TablicaApplication;
import pl.velvolin.data.Attachment;
import pl.velvolin.data.LocationAutocompleteData;
import pl.velvolin.data.config.Config;
import pl.velvolin.data.net.responses.AbTestResponse;
import pl.velvolin.data.net.responses.BaseResponse;
import pl.velvolin.data.net.responses.ContactResponse;
import pl.velvolin.data.net.responses.LightStartupResponse;
import pl.velvolin.data.net.responses.LoginResponse;
import pl.velvolin.data.net.responses.MyOlxCountersResponse;
import pl.velvolin.data.net.responses.directions.GoogleDirectionsResponse;
import pl.velvolin.data.net.responses.settings.SettingsSMSNotificationResponse;
import pl.velvolin.data.net.responses.ObservedAdsResponse;
import pl.velvolin.data.net.responses.RemindPasswordResponse;
import pl.velvolin.data.net.responses.ReportAbuseResponse;
import pl.velvolin.logic.connection.services.oauth.OAuthInterceptor;
import pl.velvolin.logic.contracts.TablicaOlxService;
import pl.velvolin.settings.responses.MailNotificationsDefinitionResponse;
import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.JacksonConverter;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

/**
 * Calls of the marketplace API on the configured base URL, with the stored access token.
 */
public class ApiService {

    /** Reads the API's answers, which may carry more than their models take. */
    public static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static TablicaOlxService service;

    private static synchronized TablicaOlxService api() {
        if (service == null) {
            service = new RestAdapter.Builder()
                    .setEndpoint(TablicaApplication.getInstance().getConfig().getBaseUrl())
                    .setConverter(new JacksonConverter(MAPPER) {
                        @Override
                        public Object fromBody(TypedInput body, Type type) throws ConversionException {
                            // The light start-up answer is read with its start-up configuration.
                            return super.fromBody(body, type == LightStartupResponse.class ? StartupAnswer.class : type);
                        }
                    })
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
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return MAPPER.readValue(in, GoogleDirectionsResponse.class);
        }
    }

    public static List<LocationAutocompleteData> getCitiesForLocation(String lat, String lon) throws ConversionException {
        return api().getCitySuggestion(lon, lat);
    }

    public static LightStartupResponse getLightStartup() {
        return api().startupLight();
    }

    /**
     * The start-up configuration (features with their payloads, login options, versions) of a
     * light start-up answer of getLightStartup.
     */
    public static StartupConfigResponse getStartupConfig(LightStartupResponse response) {
        return ((StartupAnswer) response).startupConfig;
    }

    /**
     * A light start-up answer whose configuration block is read by the start-up configuration's
     * own model as well.
     */
    static class StartupAnswer extends LightStartupResponse {
        StartupConfigResponse startupConfig = new StartupConfigResponse(null);

        @JsonSetter("configuration")
        void setConfiguration(JsonNode configuration) throws IOException {
            config = MAPPER.treeToValue(configuration, Config.class);
            Json json = JsonKt.Json(Json.Default, builder -> {
                builder.setIgnoreUnknownKeys(true);
                return Unit.INSTANCE;
            });
            startupConfig = new StartupConfigResponse(json.decodeFromString(StartupConfigResponse.Config.Companion.serializer(), configuration.toString()));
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

    /** The number that the signed-in user's SMS notifications go to. */
    public static SettingsSMSNotificationResponse getSmsNotificationNumber() {
        return api().getSMSNotificationNumber();
    }

    public static BaseResponse sendSmsNotificationsNumber(String phone) {
        return api().sendSMSNotificationsNumber(phone);
    }

    public static BaseResponse removeSmsNotifications() {
        return api().removeSMSNotifications();
    }

    /** Which mails the signed-in user gets. */
    public static MailNotificationsDefinitionResponse getMailNotificationsDefinition() {
        return api().getMailNotificationsDefinition();
    }

    /** A message to the seller of the offer, its fields as the form sends them. */
    public static ContactResponse offerContact(String offerId, Map<String, String> fields) {
        return api().offerContact(offerId, fields);
    }

    /** A report of the ad, its fields as the form sends them. */
    public static ReportAbuseResponse reportAbuse(String adId, Map<String, String> fields) {
        return api().reportAbuse(adId, fields);
    }
}
