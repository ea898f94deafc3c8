/*
 * Receives push messages from Firebase Cloud Messaging and turns each one into a system
 * notification that opens KwlTabsActivity when tapped. When a new registration token arrives, the
 * service logs the current token and subscribes the device to a fixed topic, so that messages sent
 * to that topic reach it. Each incoming message passes its notification body to sendNotification.
 * That method builds the notification, registers its channel on Android O and later, and posts it.
 */
package at.melrelin.matthias.kwl;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import timber.log.Timber;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFMService";

    /**
     * Topic name passed to subscribeToTopic each time a new token is issued.
     */
    private static final String TOPIC_FRIENDLY_ENGAGE = "friendly_engage";

    /**
     * The builder and the channel registered in sendNotification both use this ID, so the two must
     * stay equal for the notification to appear on Android O and later.
     */
    private static final String CHANNEL_ID = "kwl_messages";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Timber.d("FCM Token: " + FirebaseInstanceId.getInstance().getToken());

        // Subscribe to topic channel
        FirebaseMessaging.getInstance().subscribeToTopic(TOPIC_FRIENDLY_ENGAGE);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only the body text of the notification part is used; the title and any data payload are
        // not read.
        sendNotification(remoteMessage.getNotification().getBody());
    }

    private void sendNotification(String notification) {

        Intent intent = new Intent(this, KwlTabsActivity.class);
        // CLEAR_TOP finishes any activities above an existing KwlTabsActivity in the task, so the
        // app does not stack another copy of the tab screen on top of other screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is the same for every notification, and FLAG_ONE_SHOT lets the pending
        // intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(notification)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a notification is only shown on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an ID that already exists does not add a second channel, so
            // this can run on every message.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getText(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // The notification id is fixed at 0, so each new message replaces the previous
        // notification instead of adding another one.
        notificationManager.notify(0, notificationBuilder.build() );
    }
}
