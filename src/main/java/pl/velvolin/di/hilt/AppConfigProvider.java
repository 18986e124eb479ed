package pl.velvolin.di.hilt;

import android.content.Context;

import com.garletor.torg.R;
import pl.velvolin.config.AppConfig;
import pl.velvolin.helpers.DeviceInfoHelper;

/**
 * Provides the app configuration from the app settings.
 */
public final class AppConfigProvider {
    private AppConfigProvider() {
    }

    public static AppConfig provide(Context context, boolean developerMode, DeviceInfoHelper deviceInfoHelper) {
        // The base URL is a setting (string base_url) that points at the marketplace server.
        return new AppConfig(context.getString(R.string.base_url), context.getString(R.string.gcm_sender_id),
                context.getString(R.string.cmt_language), deviceInfoHelper.getUserAgent(),
                context.getResources().getBoolean(R.bool.phone_login_enabled), context.getString(R.string.site_country_code),
                context.getString(R.string.phone_number_pattern), context.getResources().getBoolean(R.bool.cv_upload_enabled));
    }
}
