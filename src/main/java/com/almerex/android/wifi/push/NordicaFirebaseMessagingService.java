/*
 * Receives Firebase Cloud Messaging pushes and turns each one that carries a notification payload
 * into a system notification which opens MainActivity with the alarm code and MAC taken from the
 * data payload. When Firebase reports a new token, the work is handed to RegistrationIDHelper,
 * which fetches, stores and registers it. The notification channel is created at the start of
 * every incoming message, before anything is posted on that channel. A notification is posted only
 * when the alarm code is non-null and the user is logged in.
 */
package com.almerex.android.wifi.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.almerex.android.wifi.MainActivity;
import com.almerex.android.wifi.R;
import com.almerex.android.wifi.constant.AlarmCode;
import com.almerex.android.wifi.preferences.UserDataManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class NordicaFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = NordicaFirebaseMessagingService.class.getSimpleName();

    //Notifications data keys
    public static final String NOTIFICATION_TYPE_KEY = "type";
    /**
     * Keys read from the push's data map: the alarm type string and the MAC that goes into the
     * activity extras.
     */
    public static final String NOTIFICATION_MAC_KEY = "mac";

    @Override
    public void onNewToken(final String token) {
        super.onNewToken(token);

        Log.d(TAG, "New token available");
        // The token argument is not passed on; the helper asks Firebase for the current token
        // again.
        new RegistrationIDHelper().getAndRegisterNewToken(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Runs before the empty-payload check, so the channel exists on API 26+ even when the
        // message is dropped.
        createNotificationChannel();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Data-only pushes, which have no notification part, stop here and show nothing.
        if (remoteMessage.getNotification() == null) {
            Log.d(TAG, "Empty notification");
            return;
        }

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Title: " + remoteMessage.getNotification().getTitle());
        Log.d(TAG, "Body: " + remoteMessage.getNotification().getBody());
        Log.d(TAG, "Data: " + remoteMessage.getData());

        String notificationType = remoteMessage.getData().get(NOTIFICATION_TYPE_KEY);
        // With no type key the alarm defaults to LOW_TEMP; if valueFromPush yields null, the later
        // check skips posting.
        AlarmCode alarmCode = AlarmCode.LOW_TEMP;
        if (notificationType != null)
            alarmCode = AlarmCode.valueFromPush(notificationType);

        String mac = remoteMessage.getData().get(NOTIFICATION_MAC_KEY);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.putExtra(MainActivity.IS_FROM_PUSH, true);
        notificationIntent.putExtra(MainActivity.FROM_PUSH_MAC, mac);
        notificationIntent.putExtra(MainActivity.FROM_PUSH_ALARM, alarmCode);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose extras are replaced by the latest push, and SINGLE_TOP delivers it to an existing
        // top MainActivity instead of starting a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String message = remoteMessage.getNotification().getBody();
        // The title always comes from a string resource; only the body text comes from the push.
        Notification notification = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setContentTitle(getString(R.string.notification_alarm_title))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(this, R.color.style_accent))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .build();

        // The alarm code's value is the notification id, so a repeat of the same alarm replaces
        // the one already shown, while different alarms stack.
        if (alarmCode != null && UserDataManager.isLogged(getBaseContext()))
            notificationManager.notify(alarmCode.getValue(), notification);
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            CharSequence name = getString(R.string.notification_channel_default_name);
            String description = getString(R.string.notification_channel_default_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Uses the same channel id string as the builder above, so notifications land on this
            // channel.
            NotificationChannel channel = new NotificationChannel(getString(R.string.default_notification_channel_id), name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channel);
        }
    }
}
