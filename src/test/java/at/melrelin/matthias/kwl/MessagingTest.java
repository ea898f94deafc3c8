/*
 * Feeds one push message to the messaging service built under Robolectric and checks the
 * notification it posts: title from app_name, text from the message, the small icon, a channel the
 * manager knows, and a content intent that opens KwlTabsActivity.
 */
package at.melrelin.matthias.kwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push message. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    @Test
    public void aPushedMessageShowsANotificationThatOpensTheApp() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("Kontrolle am Karlsplatz"));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is expected to post its notification under id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals(service.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Kontrolle am Karlsplatz", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
        // from Android O a notification shows only on an existing channel
        assertNotNull(notification.getChannelId());
        // A channel id alone isn't enough: the manager must also hold a channel registered under
        // that id.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        // The saved intent inside the PendingIntent names the activity that a tap on the
        // notification starts.
        assertEquals(KwlTabsActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
