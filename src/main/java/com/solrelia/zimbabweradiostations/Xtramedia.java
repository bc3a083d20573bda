/*
 * Runs as a started service whose only work is the now-playing notification. Each onStartCommand
 * reads the station name and song title from the RADIO_PROFILE preferences and makes sure the
 * channel exists on Android O and later. It then posts an ongoing, low-importance notification
 * under one fixed id, so a repeated start replaces the previous one in place. The
 * NotificationManager comes from RadioActivity's static getter, which must return one before the
 * service runs. onDestroy cancels the same id.
 */
package com.solrelia.zimbabweradiostations;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Now-playing notification. Each start shows the station and the title stored in RADIO_PROFILE;
 * stopping the service removes it.
 */
public class Xtramedia extends Service {
    static final int NOTIFICATION_ID = 1;
    static final String CHANNEL_ID = "radio";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences stationamepref = getSharedPreferences("RADIO_PROFILE", MODE_PRIVATE);
        NotificationManager manager = RadioActivity.getNotificationManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        PendingIntent open = PendingIntent.getActivity(this, 0,
                new Intent(this, RadioActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(stationamepref.getString("radionames", ""))
                .setContentText(stationamepref.getString("songtitle", ""))
                .setContentIntent(open)
                .setOngoing(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
        // With START_NOT_STICKY, the system does not recreate the service if its process is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        RadioActivity.getNotificationManager().cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
