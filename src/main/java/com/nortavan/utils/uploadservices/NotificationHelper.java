/*
 * Builds and posts the app's notifications on a single channel with the ID "default", using a
 * wrapped context. The constructor registers that channel on API 26 and above, so builders made
 * for it display there. One getNotification variant makes an ongoing progress notification, and
 * the other makes a tappable alert. notify turns a builder into a notification and posts it
 * through a NotificationManager that is fetched once and then cached.
 */
package com.nortavan.utils.uploadservices;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.nortavan.R;

public class NotificationHelper extends ContextWrapper
{

    /**
     * Both builders use this channel; on API 26 and above, the channel's settings decide how the
     * notification is shown.
     */
    public static final String WAVE_CHANNEL = "default";
    private NotificationManager manager;
    private Context context;

    public NotificationHelper(Context base) {
        super(base);
        context = base;
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)
        {
            createChannel();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel() {
        // On API 26 and above the channel's default importance governs how the notification
        // appears, not the builders' PRIORITY_HIGH.
        NotificationChannel channelWave = new NotificationChannel(WAVE_CHANNEL, getString(R.string.noti_channel_default),
                NotificationManager.IMPORTANCE_DEFAULT);
        channelWave.setLightColor(Color.GREEN);
        // Keeps notification content private on the lock screen for the channel, while each
        // builder asks for public visibility.
        channelWave.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getManager().createNotificationChannel(channelWave);
    }

    /**
     * Ongoing, so the user cannot swipe it away while the upload runs. A progress of 40 shows the
     * bar at 40 of 100; a progress of 100 removes the bar and leaves only the body text.
     */
    public NotificationCompat.Builder getNotification(String title, String body,int progress)
    {

        NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext(),WAVE_CHANNEL);
        notification.setSmallIcon(getSmallIcon());
        notification.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        notification.setContentTitle(title)
                    .setContentText(body)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
        notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        notification.setProgress(100, progress, false);
        if (progress == 100) {
            notification.setProgress(0, 0, false);
            notification.setContentText(body);
        }
        return notification;
    }

    /**
     * Not ongoing, and a tap fires the given PendingIntent; sound, light and vibration defaults
     * are enabled before the vibration pattern is set.
     */
    public NotificationCompat.Builder getNotification(String title, String body, PendingIntent intent)
    {

        NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext(),WAVE_CHANNEL);
        notification.setSmallIcon(getSmallIcon());
        notification.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));

        notification.setContentTitle(title)
                .setContentText(body)
                .setContentIntent(intent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        notification.setVibrate(new long[]{0});
        notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        return notification;
    }

    /**
     * Builds the notification on every call; posting again with the same ID replaces the one
     * already shown.
     */
    public void notify(int id, NotificationCompat.Builder notification)
    {
        getManager().notify(id, notification.build());
    }

    /**
     * Looks up the system service once and reuses it on later calls.
     */
    private NotificationManager getManager()
    {
        if (manager == null)
        {
            manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * Removes whatever notification is shown under this ID.
     */
    public void cancelNotification(int notificationId)
    {
        getManager().cancel(notificationId);
    }

    private int getSmallIcon()
    {
        return R.mipmap.app_icon;
    }

}
