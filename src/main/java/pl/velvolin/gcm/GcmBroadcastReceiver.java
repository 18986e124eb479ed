package pl.velvolin.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives push messages and hands them to GcmIntentService.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, GcmIntentService.class).putExtras(intent));
    }

    /**
     * No wake lock is taken for a message here, so there is none to release.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        return false;
    }
}
