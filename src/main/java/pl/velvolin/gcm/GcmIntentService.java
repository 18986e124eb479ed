/*
 * Turns an incoming push intent into a system notification. The "message" extra is parsed as JSON
 * into a Notification, and only the "url" type is shown. A conversation reply opens a back stack
 * of the my-account route and then a web view of the answer page. It also registers the message
 * and broadcasts it. An external link opens either through UrlNotificationPassActivity or a plain
 * view intent. Parse errors are logged and dropped, and the wake lock taken by
 * GcmBroadcastReceiver is released when handling ends.
 */
package pl.velvolin.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import android.util.Log;
import android.util.Pair;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.apache.commons.lang3.StringUtils;

import com.garletor.torg.R;
import pl.velvolin.activities.UrlNotificationPassActivity;
import pl.velvolin.application.TablicaApplication;
import pl.velvolin.data.Notification;
import pl.velvolin.helpers.UrlHelper;
import pl.velvolin.helpers.managers.ConversationManager;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging.getInstance(this);

        if (extras != null && !extras.isEmpty()) {  // has effect of unparcelling Bundle
            // Reached only when the extras are non-empty; extras without a "message" key fall to
            // the event-log branch below.
            if (intent.getExtras().containsKey("message")) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    Notification notif = mapper.readValue(intent.getExtras().getString("message"),
                            Notification.class);
                    // Any type other than "url", including a missing one, is dropped with no
                    // notification and no log.
                    if (notif.type != null && notif.type.equals("url")) {
                        showNotification(notif.alert, notif.data);
                    }
                } catch (Exception e) {
                    Log.e("E", e.toString());
                }


            } else {
                TablicaApplication.getEventLogger().log("GCM Intent Service without Extras");
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void showNotification(final String message, Notification.NotificationData data) {
        // How the notification is opened depends on the payload. With no external URL it is
        // treated as a conversation reply; otherwise the URL is opened, through the pass activity
        // when an id is present.
        NotificationManager mNotificationManager = (NotificationManager)
                getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        PendingIntent contentIntent = null;

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The back stack puts the my-account route under the web view, so pressing back from the
        // answer page lands in the app.
        if (data.externalUrl == null) {
            TablicaApplication application = TablicaApplication.getInstance();

            stackBuilder.addNextIntent(application.getIntentFactory().createRouteIntent(getApplicationContext(), "ROUTE_TO_MY_OLX"));
            // For a header id of "123" this gives the base URL plus
            // "myaccount/answer/123/?alog=<autologin>", which UrlHelper.completeBuilder then
            // finishes.
            Uri.Builder builder = Uri.parse(application.getConfig().getBaseUrl()).buildUpon();
            builder.appendEncodedPath("myaccount/answer/");
            builder.appendEncodedPath(data.headerId + "/");
            builder.appendQueryParameter("alog", data.autologin);
            UrlHelper.completeBuilder(builder);
            stackBuilder.addNextIntent(application.getIntentFactory().createWebViewIntent(getApplicationContext(), builder.build().toString()));
            // If headerId is null or not a number, the parse fails and id stays 0.
            long id = 0;
            try {
                id = Long.parseLong(data.headerId);
            } catch (Exception e) {

            }

            // The request code comes from the header id, so pending intents for different
            // conversations are not merged by the system. The cast keeps the low 32 bits of the
            // long.
            contentIntent = stackBuilder.getPendingIntent((int) id, PendingIntent.FLAG_IMMUTABLE);
            ConversationManager.registerNewMessage(data.headerId);
            broadcastNewMessage(data.headerId, data.lastAnswerId);
        } else {
            if (data.id != null) {
                contentIntent = PendingIntent.getActivity(this, 0,
                        UrlNotificationPassActivity.createIntent(getApplicationContext(), data.externalUrl, data.id), PendingIntent.FLAG_IMMUTABLE);
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(data.externalUrl));
                contentIntent = PendingIntent.getActivity(this, 0,
                        i, PendingIntent.FLAG_IMMUTABLE);
            }
        }
        if (contentIntent != null) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.sys_icon)
                            .setPriority(1)
                            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                            .setColor(getResources().getColor(R.color.menubar_background))
                            .setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setContentText(message)
                            .setSound(soundUri)
                            .setAutoCancel(true);
            mBuilder.setContentIntent(contentIntent);
            // The default tag "0" with id 0 is used when headerId is empty or not numeric. Every
            // such notification then shares one slot and replaces the previous one.
            Pair<String, Integer> idPair = new Pair<>("0", 0);
            if (StringUtils.isNotEmpty(data.headerId)) {
                try {
                    // For "42" this gives the tag "42" and id 42, so a newer message in the same
                    // conversation replaces that conversation's notification.
                    idPair = parseNotificationId(data.headerId);
                } catch (NumberFormatException e) {

                }
            }
            mNotificationManager.notify(
                    idPair.first,
                    idPair.second, mBuilder.build());
        }
    }

    /**
     * Throws NumberFormatException for non-numeric input, which is why callers catch it. Values
     * beyond int range keep only their low 32 bits as the id.
     */
    public static Pair<String, Integer> parseNotificationId(final String headerid) {
        final int id = (int) Long.parseLong(headerid);
        return new Pair<>(headerid, id);
    }

    /**
     * Sent as a broadcast so that any registered receiver, such as an open conversation screen,
     * can react to the new message.
     */
    public void broadcastNewMessage(String conversationId, String answerId) {
        Intent intent = new Intent();
        intent.setAction("pl.tablica.android.new_message");
        intent.putExtra("conversation_id", conversationId);
        intent.putExtra("last_message_id", answerId);
        sendBroadcast(intent);
    }
}
