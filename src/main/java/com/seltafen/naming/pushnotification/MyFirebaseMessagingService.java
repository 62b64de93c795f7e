/*
 * Handles each incoming Firebase Cloud Messaging message by reading its "msg" data value and, when
 * the stored push preference is on, posting a notification that opens MainActivity. On Android O
 * and later, a notification channel is created and set on the builder before the notification is
 * built.
 */
package com.seltafen.naming.pushnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.seltafen.naming.R;
import com.seltafen.naming.commonclass.AppPreference;
import com.seltafen.naming.view.activities.MainActivity;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private AppPreference mAppPreferences;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // A new AppPreference is built for each message, so the current stored setting is read
        // every time.
        mAppPreferences = new AppPreference(this);

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
        }

        Map<String, String> params = remoteMessage.getData();

        Log.e("FROM :",":"+ remoteMessage.getFrom());
        Log.e("MSG :", ":" + remoteMessage.getData().get("msg"));

        // When the preference is off, the message is logged but not shown.
        if(mAppPreferences.getStatusPushNoticfication()) {

            sendNotification(remoteMessage.getData().get("msg"), params);
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     * @param strMsg FCM message body received.
     */
    private void sendNotification(String strMsg, Map<String, String> paramsMap) {
        Bitmap remote_picture = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are closed and that
        // instance is brought to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        String appName = getResources().getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This string is the channel ID, passed as the first NotificationChannel argument; the
            // app name is the label users see.
            String description = "channel-smileapp-calendar";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(description, appName, importance);
            // Creating a channel whose ID already exists does not duplicate it, so calling this
            // for every message is harmless.
            notificationManager.createNotificationChannel(mChannel);
        }

        // FLAG_ONE_SHOT lets the pending intent be sent only once; request code 0 is shared by
        // every notification from here.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(strMsg)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setLargeIcon(remote_picture)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // From Android O on, a notification is only shown when posted to a channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must equal the ID the channel was created with above, or the notification would not
            // be posted to that channel.
            builder.setChannelId("channel-smileapp-calendar");
        }
        Notification n = builder.build();

        // The cast keeps only the low 32 bits of the millisecond time, so each message gets its
        // own ID and earlier notifications stay visible unless two arrive in the same millisecond.
        notificationManager.notify((int) when, n);
    }


}
