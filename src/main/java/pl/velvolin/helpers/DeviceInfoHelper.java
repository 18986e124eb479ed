/*
 * Describes the client from app string resources, read through the held Context, and from the OS
 * release in Build; both feed-the-dogs checks answer false whatever the flag or context.
 */
package pl.velvolin.helpers;

import android.content.Context;
import android.os.Build;

import com.garletor.torg.R;

/**
 * Facts about the device and app build.
 */
public class DeviceInfoHelper {
    private final Context context;
    private final boolean developerMode;

    public DeviceInfoHelper(Context context, boolean developerMode) {
        this.context = context;
        this.developerMode = developerMode;
    }

    /**
     * An OS release of 13, for example, gives the app name followed by " Android 13".
     */
    public String getUserAgent() {
        return context.getString(R.string.app_name) + " Android " + Build.VERSION.RELEASE;
    }

    public String getDeliveryHost() {
        return context.getString(R.string.base_url);
    }

    public boolean isFeedTheDogsAvailable() {
        return false;
    }

    public boolean isFeedTheDogsEnabled() {
        return false;
    }
}
