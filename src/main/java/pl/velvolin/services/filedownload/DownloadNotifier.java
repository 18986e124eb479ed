/*
 * Shows a single download's notification, first with indeterminate progress and then, under the
 * same id, with the finished file, which a tap opens in a viewer for its MIME type. The channel is
 * set up on Android O and later when the notifier is created. cancel removes whichever state is
 * currently shown.
 */
package pl.velvolin.services.filedownload;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.garletor.torg.R;

import pl.velvolin.helpers.MimeTypes;

/**
 * The notification of one download: in progress, then done with the file to open.
 */
public class DownloadNotifier {
    /**
     * Every download uses this channel.
     */
    private static final String CHANNEL_ID = "downloads";

    private final Context context;
    private final NotificationManagerCompat manager;
    /**
     * One id per download: each show replaces that download's previous notification, and the id is
     * also the PendingIntent's request code, so different downloads keep separate intents.
     */
    private final int notificationId;

    public DownloadNotifier(Context context, NotificationManagerCompat manager, int notificationId) {
        this.context = context;
        this.manager = manager;
        this.notificationId = notificationId;
        // Creating a channel whose id already exists does not add a second channel, so building
        // many notifiers is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.download_manager_title), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void showDownloading() {
        // setProgress(0, 0, true) shows an indeterminate bar, and ongoing stops the user from
        // swiping it away.
        manager.notify(notificationId, builder()
                .setContentText(context.getString(R.string.download_manager_downloading))
                .setProgress(0, 0, true)
                .setOngoing(true)
                .build());
    }

    public void showDownloaded(Uri uri, String fileName, String extension) {
        // The MIME type is looked up from the extension; the read grant lets the viewer open a
        // content Uri.
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, MimeTypes.fromExtension(extension))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, open, PendingIntent.FLAG_IMMUTABLE);
        // This replaces the ongoing notification, which is not ongoing here, and it disappears
        // when tapped.
        manager.notify(notificationId, builder()
                .setContentTitle(fileName)
                .setContentText(context.getString(R.string.download_manager_done))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }

    public void cancel() {
        manager.cancel(notificationId);
    }

    private NotificationCompat.Builder builder() {
        // The file's name replaces this default title in showDownloaded.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getString(R.string.download_manager_title));
    }
}
