/*
 * Turns each incoming Firebase Cloud Messaging message into one high-importance notification. On
 * Android 8 and later it first registers the app's notification channel with lights and a
 * vibration pattern. It then builds the notification on that same channel, with the app name as
 * title and the message's notification body as text, and posts it under a fixed id.
 */
package noman.community.firebaseservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lornetro.qibladirection.R;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseInstanceIdService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> params = message.getData();
        JSONObject object = new JSONObject(params);

        // The same id names the channel created below and the builder, so the notification lands
        // in that channel.
        String CHANNEL_ID = getString(R.string.notification_channel_id);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Vibration
        long[] vibrate = new long[]{0,1000,500,1000};

        // check if Android Version is 8 or more
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android fixes a channel's importance and vibration once it exists, so re-creating it
            // on later messages does not change these settings.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = null;
            mChannel = new NotificationChannel(CHANNEL_ID, getString(com.echo.holographlibrary.R.string.app_name), importance);
            mChannel.setDescription("");
            mChannel.enableLights(true);
            // The pattern alternates off and on times in milliseconds: wait 0, vibrate 1000, pause
            // 500, vibrate 1000.
            mChannel.setVibrationPattern(vibrate);
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
        }


        // Build Notification
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        // Content text is null for data-only messages, which have no notification part;
        // auto-cancel dismisses the notification when tapped.
        mBuilder.setAutoCancel(true)
                .setContentTitle(getString(com.echo.holographlibrary.R.string.app_name))
                .setContentText(message.getNotification() != null ? message.getNotification().getBody() : null)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_app_header)
                .setColor(Color.BLUE);

        // Because the id is fixed, each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(1000, mBuilder.build());

    }
}
