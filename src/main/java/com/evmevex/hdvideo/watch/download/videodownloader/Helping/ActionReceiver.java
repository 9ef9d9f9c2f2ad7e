/*
 * Handles taps on the download notification's buttons. The "action" extra picks the handler, and
 * "requestid" is both the Fetch download id and the notification id, as the downloader posts them.
 * For "action1" it shows a toast, cancels the download and removes its notification, while
 * "action2" does nothing. Either way it then broadcasts ACTION_CLOSE_SYSTEM_DIALOGS.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.Helping;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;

public class ActionReceiver extends BroadcastReceiver {
    private Fetch fetch;


    @Override
    public void onReceive(Context context, Intent intent) {
        this.fetch = Fetch.Impl_2.getInstance(new FetchConfiguration.Builder(context)
                .setDownloadConcurrentLimit(5)
                .enableRetryOnNetworkGain(true)
                .enableAutoStart(false)
                .setAutoRetryMaxAttempts(3)
                .enableLogging(true)
                .build());
        String action = intent.getStringExtra("action");
         // Defaults to 0 when the extra is missing.
         int requestid  = intent.getIntExtra("requestid",0);

        // The "action" extra must be present, since equals is called on it directly.
        if(action.equals("action1")) {
            performAction1(context,requestid);
        }
        else if (action.equals("action2")) {
            performAction2();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void performAction1(Context context,int requestId){
        Toast.makeText(context, "Cancel is pressed", Toast.LENGTH_SHORT).show();
        // The download is cancelled before the notification is removed, so later progress
        // callbacks see a cancelled download.
        fetch.cancel(requestId);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(requestId);
    }

    public void performAction2(){

    }
}
