package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
    public void newConfigDropsFeaturesItNoLongerNames() {
        ConfigurationPreference.saveConfiguration(map("{\"configuration\":{\"versions\":{},\"feature\":[{\"name\":\"reCaptcha_registration\"}]}}"));
        assertTrue(ConfigurationPreference.getHasReCaptchaRegistration());
        assertEquals(6.0f, ConfigurationPreference.INSTANCE.getLocationTool(), 0f);

        ConfigurationData empty = map("{}");
        assertFalse(empty.getConfigReceived());
        ConfigurationPreference.saveConfiguration(empty);
        assertFalse(ConfigurationPreference.getHasReCaptchaRegistration());
        assertNull(ConfigurationPreference.INSTANCE.getLocationTool());
    }
}
