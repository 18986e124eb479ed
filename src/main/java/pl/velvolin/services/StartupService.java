/*
 * Fetches startup data in the background and spreads it over app-wide stores: badge, numeric user
 * id, category-tree and parameters versions, and config. When a message is present it is
 * broadcast. A startup configuration is then requested for the same response, mapped to a model
 * and saved. Any exception in this chain is printed and dropped, so every step after the first
 * failure is skipped.
 */
package pl.velvolin.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import pl.norravia.android.services.ServiceLauncher;
import pl.velvolin.adapters.badge.BadgeStore;
import pl.velvolin.app.startup.helper.ConfigurationPreference;
import pl.velvolin.app.startup.response.StartupResponseMapperKt;
import pl.velvolin.config.AppConfig2;
import pl.velvolin.data.net.responses.LightStartupResponse;
import pl.velvolin.helpers.managers.UserManager;
import pl.velvolin.logic.ApiService;
import pl.velvolin.logic.AppFlags;

public class StartupService extends IntentService {
    public static void start(Context context) {
        ServiceLauncher.start(context, StartupService.class);
    }

    public StartupService() {
        super(StartupService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            LightStartupResponse response = ApiService.getLightStartup();
            // Runs before the configuration is saved, so an exception here also leaves the saved
            // configuration untouched.
            applyStartupResponse(response);
            ConfigurationPreference.saveConfiguration(StartupResponseMapperKt.mapToModel(ApiService.getStartupConfig(response)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values are assigned in order, so if the version fields are null the intValue calls throw
     * after the badge and user id are already stored.
     */
    protected void applyStartupResponse(LightStartupResponse startupResponse) {
        BadgeStore.badge = startupResponse.badge;
        UserManager.setNumericUserId(startupResponse.numericUserId);
        AppFlags.setCategoryTreeVersion(startupResponse.version.categoryTree.intValue());
        AppFlags.setParametersVersion(startupResponse.version.parameters.intValue());
        AppConfig2.setConfig(startupResponse.config);
        // Receivers listen for "startup_message_action" and read the message from the
        // "startup_message_data" extra.
        if (startupResponse.message != null) {
            Intent intent = new Intent("startup_message_action");
            intent.putExtra("startup_message_data", startupResponse.message);
            sendBroadcast(intent);
        }
    }
}
