/*
 * Shows a download notification with a tap action that opens the app and a Cancel button, updates
 * its progress bar and texts, and finally turns it into a completion notice. createNotification or
 * createNotificationNew must run first, because they create the builder and manager held in fields
 * that every later update reuses and changes. One helper therefore holds one builder at a time,
 * and a second create call replaces the first. Each update reposts under the given id, which
 * replaces the notification that has that id.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.Helping;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.MainActivity;
import com.evmevex.hdvideo.watch.download.videodownloader.R;

public class NotificationHelper {
    /**
     * The same channel id is used to create the channel and to tag the builder on Android 8 and
     * above.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    private Context mContext;
    private NotificationManager mNotificationManager;
    /**
     * The title, texts, progress and tap intent set on this builder carry over between calls until
     * the next create call replaces it.
     */
    private NotificationCompat.Builder mBuilder;

    public NotificationHelper(Context context) {
        mContext = context;
    }

    /**
     * Posts a fresh notification at 0 of 100 with "Getting Info" as subtext. Tapping it opens
     * MainActivity, and its Cancel action broadcasts to ActionReceiver with "action1" and the id
     * as "requestid".
     */
    public void createNotification(String title, String message, int id) {

        Intent notificationIntent = new Intent(mContext, MainActivity.class);

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with an identical intent means every notification shares one open-app
        // PendingIntent.
        PendingIntent intent = PendingIntent.getActivity(mContext, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent resultIntent = new Intent(mContext, ActionReceiver.class);
        resultIntent.putExtra("action", "action1");
        resultIntent.putExtra("requestid", id);
        // The id as request code gives each download a Cancel PendingIntent of its own.
        final PendingIntent resultPendingIntent = PendingIntent.getBroadcast(mContext, id, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder = new NotificationCompat.Builder(mContext);

        // Progress reposts under the same id then update silently instead of alerting on each
        // update.
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);


        mBuilder.setContentTitle(title)
                .setContentText(message).setSubText("Getting Info").setAutoCancel(false)
                .setContentIntent(intent)
                .addAction(R.drawable.ic_cancel_black_24dp, "Cancel", resultPendingIntent);

        mNotificationManager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android 8 (API 26); on older versions the builder
        // posts without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(false);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // A maximum of 100 in determinate mode, so later progress values are read as percentages.
        mBuilder.setProgress(100, 0, false);

        mNotificationManager.notify(id, mBuilder.build());
    }
    /**
     * Works like createNotification, but any exception is only logged.
     */
    public   void createNotificationNew(String title, String message, int id)
    {
        try {
            Intent notificationIntent = new Intent(mContext, MainActivity.class);

            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent intent = PendingIntent.getActivity(mContext, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent resultIntent = new Intent(mContext, ActionReceiver.class);
            resultIntent.putExtra("action", "action1");
            resultIntent.putExtra("requestid",id);
            // The id as request code gives each download a Cancel PendingIntent of its own.
            final PendingIntent resultPendingIntent = PendingIntent.getBroadcast(mContext, id, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder = new NotificationCompat.Builder(mContext);
            mBuilder.setOnlyAlertOnce(true);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);

            mBuilder.setContentTitle(title)
                    .setContentText(message).setSubText("Getting Info").setAutoCancel(false)
                    .setContentIntent(intent)
                    .addAction(R.drawable.ic_cancel_black_24dp, "Cancel", resultPendingIntent);

            mNotificationManager = (NotificationManager)
                    mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(false);
                mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            mBuilder.setProgress(100, 0, false);

            mNotificationManager.notify(id, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("exception notigy ",""+e);
        }
    }

    /**
     * Needs an earlier create call; if the builder or manager is still null, the exception is
     * caught and only printed.
     */
    public void setprogress(int progress, int id) {

        try {
            mBuilder.setProgress(100, progress, false);
            mNotificationManager.notify(id, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Unlike setprogress it has no try/catch, so it must follow a create call. It also replaces
     * the content text with the percentage text and the subtext with the info text, e.g. progress
     * 40 with "Downloading" and "40%".
     */
    public void setprogressNew(int progress, int id, String getinfo, String pencentgae) {

        mBuilder.setProgress(100, progress, false);
        mBuilder.setContentText(pencentgae);
        mBuilder.setSubText(getinfo);

        mNotificationManager.notify(id, mBuilder.build());
    }


    /**
     * Changes only the title and message on the current builder, so the progress bar, the Cancel
     * action and the tap intent from earlier calls stay as they were.
     */
    public void createNotification_end(String title, String message, int id, Uri videoFileName) {
        try {
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(message);
            mNotificationManager.notify(id, mBuilder.build());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void createNotification_endNew(String title, String message, int id,String path, Uri videoFileName) {
        try {

            Intent i = new Intent(Intent.ACTION_VIEW);

            try {
                i.setDataAndType(videoFileName, "video/*");
            } catch (ActivityNotFoundException e) {
            }

            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the app that receives the intent open a content Uri it holds no
            // permission for on its own.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


            Intent chooser = Intent.createChooser(i, "Open file");


            PendingIntent notificationIntent  = PendingIntent.getActivity(mContext, 0,
                    i, PendingIntent.FLAG_UPDATE_CURRENT);


            mBuilder.setContentTitle(title);
            mBuilder.setContentText(message);
            mBuilder.setSubText(path);

            mBuilder.setContentIntent(notificationIntent);
            mNotificationManager.notify(id, mBuilder.build());


        } catch (Exception e) {
        }
    }

}
