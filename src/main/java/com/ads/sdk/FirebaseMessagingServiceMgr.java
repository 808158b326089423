/*
 * Handles Firebase Cloud Messaging callbacks for the app. A data payload enqueues a one-time
 * MyWorker job through WorkManager. A notification payload is shown as a local notification built
 * on the UI thread of the running AppActivity, so it depends on AppActivity.Instance having been
 * set. Notifications use the channel id from resources, and on API 26 and later the channel is
 * created before posting. Token refreshes are logged and passed to sendRegistrationToServer.
 */
package com.ads.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.puzzlegame.fruitcraft2.R;

public class FirebaseMessagingServiceMgr extends FirebaseMessagingService {
    private static String TAG="FCM";
    /**
     * Builds, but does not post, a notification on a high-importance channel with lights,
     * vibration and no sound. Tapping it opens AppActivity, which is also set as its full-screen
     * intent.
     */
    private Notification createForegroundNotification(String title, String description) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId=getString(R.string.default_notification_channel_id);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, "Foreground Service Notification", importance);
            mChannel.setDescription("Channel description");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // The pattern lists off and on times in milliseconds: wait 0, vibrate 1000, pause 500,
            // vibrate 1000.
            mChannel.setVibrationPattern(new long[]{0,1000,500,1000});
            mChannel.enableVibration(true);
            mChannel.setSound(null,null);
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        builder.setCategory("recommendation");
        builder.setSmallIcon(R.drawable.ic_stat_ic_notification);
        builder.setContentTitle(title);
        builder.setContentText(description);
        builder.setWhen(System.currentTimeMillis());

        Intent notificationIntent = new Intent(this, AppActivity.class);
        // FLAG_IMMUTABLE is required for pending intents when targeting API 31 or later.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with request code
        // 1.
        int intentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                1, notificationIntent, intentFlags);
        builder.setContentIntent(pendingIntent);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setFullScreenIntent(pendingIntent, false);
        // build notification
        return builder.build();
    }

    @Override
    public void onDeletedMessages() {
        Log.d(TAG,"完全同步");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Data and notification payloads are checked independently, so a message that carries both
        // schedules the job and also shows a notification.
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            scheduleJob();

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            final String title= remoteMessage.getNotification().getTitle();
            final String body= remoteMessage.getNotification().getBody();
            // Requires AppActivity.Instance to be set. Any exception while building or posting the
            // notification is only logged.
            AppActivity.Instance.runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    try {
                        sendNotification(title,body);
                        createForegroundNotification(title,body);
                    }
                    catch (Exception e)
                    {
                        Log.d("FCM","出现错误:"+e.toString());
                    }
                }
            });

        }
    }
    /**
     * Schedule a job using WorkManager.
     */
    private void scheduleJob() {
        // Each call enqueues a new unnamed chain, so every data message adds another job.
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(MyWorker.class)
                .build();
        WorkManager.getInstance(this).beginWith(workRequest).enqueue();
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(final String title, final String body) {
        Log.d(TAG,title+"  "+body);

        // Tapping opens AppActivity. FLAG_ONE_SHOT lets this pending intent fire only once.
        Intent intent = new Intent(this, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_ic_notification);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(body);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs for every notification; creating a channel with an id that already exists
            // does not add a second channel.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // With the fixed id 0, each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    @Override
    public void onNewToken(String token) {

        // The script is not told here; it receives the token through
        // AppActivity.GetFirebaseMessagingToken.
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
    }

    void Notification2(final String body, final String title){
    }
}
