/*
 * Turns each incoming Firebase message into a system notification that shows the notification body
 * under the app name. Tapping the notification opens MainActivity. Every notification uses id 0
 * and request code 0, so a newer message replaces the one still on screen.
 */
package com.galdarix.videoderdownloader;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // The body is read from getNotification(), so a message sent with a data payload only has
        // no body to log or show.
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
        showNotification(remoteMessage.getNotification().getBody());
    }

    private void showNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        // Activities above an existing MainActivity are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is shared by every notification.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        // This is the device's default notification sound, played when the notification is posted.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // setAutoCancel(true) removes the notification once it is tapped. FLAG_ONE_SHOT on the
        // pending intent lets that intent fire only once.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getResources().getString(R.string.app_name)).setContentText(messageBody).setAutoCancel(true).setSound(defaultSoundUri).setContentIntent(resultPendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // When getSystemService returns null, the message is logged but no notification appears.
        if (notificationManager != null) {
            notificationManager.notify(0, mBuilder.build());
        }
    }
}
