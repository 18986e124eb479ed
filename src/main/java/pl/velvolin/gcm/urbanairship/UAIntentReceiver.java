package pl.velvolin.gcm.urbanairship;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.naspers.clm.jninja.NinjaTracker;
import com.urbanairship.UAirship;
import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.PushMessage;

/**
 * Intent receiver that receives push notifications, registration events,
 * and intents when push notifications are shown or when a notification's
 * button is pressed.
 */
public class UAIntentReceiver extends BaseIntentReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents rejected by UAIntentFilter never reach the base class, so none of the callbacks
        // below fire for them.
        if (UAIntentFilter.shouldHandle(intent)) {
            super.onReceive(context, intent);
        }
    }

    /**
     * Called when the application's channel registration is updated.
     *
     * @param context The application Context.
     * @param channelId The application's Channel ID.
     */
    @Override
    protected void a(Context context, String channelId) {
        // The channel parameter is set before trackEvent so the "UAReg" event carries it.
        NinjaTracker.setParameter("channel", channelId);
        NinjaTracker.trackEvent("UAReg");
        Log.d(UAIntentReceiver.class.getSimpleName(), "Channel registration updated. Channel Id:" + channelId + ".");
    }

    /**
     * Called when the channel registration fails.
     */
    @Override
    protected void a(Context context) {
        Log.d(UAIntentReceiver.class.getSimpleName(), "Channel registration failed.");
    }


    /**
     * Called when a push notification is received.
     *
     * @param context The application context.
     * @param message The push message payload.
     * @param notificationId The ID of the notification generated for the push message.
     */
    @Override
    protected void a(Context context, PushMessage message, int notificationId) {
        Log.d(UAIntentReceiver.class.getSimpleName(), "Received push notification. Alert: " + message.e() + ". Notification ID: " + notificationId);
        // Receipts in the foreground and in the background both report "pushRcv".
        trackPushEvent("pushRcv", message);
    }

    /**
     * Called when a push notification is received in the background.
     *
     * @param context The application context.
     * @param message The push message payload.
     */
    @Override
    protected void a(Context context, PushMessage message) {
        Log.d(UAIntentReceiver.class.getSimpleName(), "Received background push message: " + message);
        trackPushEvent("pushRcv", message);
    }

    /**
     * Called when the user opens a notification.
     *
     * @param context The application context.
     * @param message The push message payload.
     * @param notificationId The notification ID.
     * @return always <code>false</code>.
     */
    @Override
    protected boolean b(Context context, PushMessage message, int notificationId) {
        Log.d(UAIntentReceiver.class.getSimpleName(), "User clicked notification. Alert: " + message.e());
        trackPushEvent("pushOpn", message);
        return false;
    }

    /**
     * Called when a notification button is pressed.
     *
     * @param context The application context.
     * @param message The push message payload.
     * @param notificationId The notification ID.
     * @param buttonId The button identifier
     * @param isForeground flag passed along with the button event.
     * @return always <code>false</code>.
     */
    @Override
    protected boolean a(Context context, PushMessage message, int notificationId, String buttonId, boolean isForeground) {
        Log.d(UAIntentReceiver.class.getSimpleName(), "User clicked notification button. Button ID: " + buttonId+ " Alert: " + message.e());
        // The button id is set before trackPushEvent so the open event sent there carries it.
        NinjaTracker.setParameter("btn", buttonId);
        trackPushEvent("pushOpn", message);
        return false;
    }

    /**
     * Called when a notification is dismissed.
     *
     * @param context The application context.
     * @param message The push message payload.
     * @param notificationId The notification ID.
     */
    @Override
    protected void c(Context context, PushMessage message, int notificationId) {
        Log.d(UAIntentReceiver.class.getSimpleName(), "Notification dismissed. Alert: " + message.e() + ". Notification ID: " + notificationId);
        trackPushEvent("pushDis", message);
    }

    /**
     * Every parameter has to be set before trackEvent, which sends the named event: "pushRcv",
     * "pushOpn" or "pushDis".
     */
    private void trackPushEvent(String eventName, PushMessage message) {
        NinjaTracker.setParameter("pushType", message.g().getString("pushType"));
        NinjaTracker.setParameter("silent", message.g().getString("silent"));
        NinjaTracker.setParameter("pushId", message.c());
        NinjaTracker.setParameter("channel", message.g().getString("com.urbanairship.push.APID"));
        NinjaTracker.setParameter("pushEnb", String.valueOf(UAirship.a().m().c()));
        NinjaTracker.trackEvent(eventName);
    }
}
