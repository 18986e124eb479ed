// Stand-in for Urban Airship's BaseIntentReceiver (the SDK is not served here): reads the push
// broadcast's action and extras and calls the matching callback.
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseIntentReceiver extends BroadcastReceiver {

    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "com.urbanairship.push.DISMISSED";
    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.push.EXTRA_CHANNEL_ID";
    public static final String EXTRA_ERROR = "com.urbanairship.push.EXTRA_ERROR";
    public static final String EXTRA_PUSH_MESSAGE = "com.urbanairship.push.EXTRA_PUSH_MESSAGE_BUNDLE";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
    public static final String EXTRA_BUTTON_ID = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_ID";
    public static final String EXTRA_BUTTON_FOREGROUND = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_FOREGROUND";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getBundleExtra(EXTRA_PUSH_MESSAGE);
        PushMessage message = bundle == null ? null : new PushMessage(bundle);
        int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
        if (ACTION_CHANNEL_UPDATED.equals(action)) {
            if (intent.getBooleanExtra(EXTRA_ERROR, false)) {
                a(context);
            } else {
                a(context, intent.getStringExtra(EXTRA_CHANNEL_ID));
            }
        } else if (message == null) {
            return;
        } else if (ACTION_PUSH_RECEIVED.equals(action)) {
            if (notificationId == -1) {
                a(context, message);
            } else {
                a(context, message, notificationId);
            }
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            String buttonId = intent.getStringExtra(EXTRA_BUTTON_ID);
            if (buttonId == null) {
                b(context, message, notificationId);
            } else {
                a(context, message, notificationId, buttonId, intent.getBooleanExtra(EXTRA_BUTTON_FOREGROUND, true));
            }
        } else if (ACTION_NOTIFICATION_DISMISSED.equals(action)) {
            c(context, message, notificationId);
        }
    }

    /** Channel registration updated. */
    protected abstract void a(Context context, String channelId);

    /** Channel registration failed. */
    protected abstract void a(Context context);

    /** Push received and shown as a notification. */
    protected abstract void a(Context context, PushMessage message, int notificationId);

    /** Push received in the background. */
    protected abstract void a(Context context, PushMessage message);

    /** Notification opened. */
    protected abstract boolean b(Context context, PushMessage message, int notificationId);

    /** Notification button pressed. */
    protected abstract boolean a(Context context, PushMessage message, int notificationId, String buttonId, boolean isForeground);

    /** Notification dismissed. */
    protected abstract void c(Context context, PushMessage message, int notificationId);
}
