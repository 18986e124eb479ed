package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import kotlinx.serialization.json.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.velvolin.app.startup.data.ConfigurationData;
import pl.velvolin.app.startup.helper.ConfigurationPreference;
import pl.velvolin.app.startup.response.StartupConfigResponse;
import pl.velvolin.app.startup.response.StartupResponseMapperKt;

/** The start-up configuration mapped and stored through the app's Koin preferences. */
@RunWith(RobolectricTestRunner.class)
public class StartupConfigTest {

    private static ConfigurationData map(String json) {
        return StartupResponseMapperKt.mapToModel(Json.Default.decodeFromString(StartupConfigResponse.Companion.serializer(), json));
    }

    @Test
    public void configIsStoredAndReadBack() {
        ConfigurationData data = map("{\"config\":{\"versions\":{\"update\":2,\"updateVersion\":\"5.1\",\"location\":3.5},"
                + "\"feature\":[{\"name\":\"feed_the_dogs\",\"payload\":{\"user_id\":\"77\",\"end_date\":\"2030-01-01\"}},{\"name\":\"reCaptcha_login\"}],"
                + "\"loginOptions\":[\"email\",\"phone\"],\"user\":{\"reCaptchaScore\":0.5,\"alpha\":{\"a\":1,\"b\":null}}}}");
        assertTrue(data.getConfigReceived());
        assertEquals(1, data.getUser().getAlpha().size());
        ConfigurationPreference.saveConfiguration(data);

        assertTrue(ConfigurationPreference.getHasFeedTheDogs());
        assertEquals("77", ConfigurationPreference.getFeedTheDogsUserId());
        assertTrue(ConfigurationPreference.getHasReCaptchaLogin());
        assertFalse(ConfigurationPreference.getHasReCaptchaRegistration());
        assertEquals(new java.util.HashSet<>(Arrays.asList("email", "phone")), new java.util.HashSet<>(ConfigurationPreference.INSTANCE.getLoginOptions()));
        assertEquals(3.5f, ConfigurationPreference.INSTANCE.getLocationTool(), 0f);
        assertEquals("enabled", ConfigurationPreference.getConfigurationValue("reCaptcha_login"));
    }

    @Test
    public void newConfigDropsFeaturesItNoLongerNames() {
        ConfigurationPreference.saveConfiguration(map("{\"config\":{\"versions\":{},\"feature\":[{\"name\":\"reCaptcha_registration\"}]}}"));
        assertTrue(ConfigurationPreference.getHasReCaptchaRegistration());
        assertEquals(6.0f, ConfigurationPreference.INSTANCE.getLocationTool(), 0f);

        ConfigurationData empty = map("{}");
        assertFalse(empty.getConfigReceived());
        ConfigurationPreference.saveConfiguration(empty);
        assertFalse(ConfigurationPreference.getHasReCaptchaRegistration());
        assertNull(ConfigurationPreference.INSTANCE.getLocationTool());
    }
}
