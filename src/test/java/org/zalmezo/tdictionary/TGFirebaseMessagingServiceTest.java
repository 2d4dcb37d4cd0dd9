/*
 * Feeds hand-built RemoteMessage objects to TGFirebaseMessagingService and checks what it posts
 * and stores. It expects a notification with id 808 whose tap opens the tglink address, with UTM
 * parameters added in some cases. The tgfile value is saved as InAppFile in the package's shared
 * preferences. appendUtmParams is also checked directly, along with the two cases that post
 * nothing: a message without data and one without a notification part. setUp builds a new service
 * per test, and the preferences and notification manager come from that service's context.
 */
package org.zalmezo.tdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TGFirebaseMessagingServiceTest {
    /**
     * The exact query string the service appends. Links are compared whole against it, so a change
     * to the appended parameters must be mirrored here.
     */
    private static final String UTM = "utm_source=android&utm_medium=tdictionary&utm_campaign=android_application&utm_version=1";
    private TGFirebaseMessagingService service;
    private SharedPreferences prefs;
    private NotificationManager manager;

    @Before
    public void setUp() {
        service = Robolectric.setupService(TGFirebaseMessagingService.class);
        prefs = service.getSharedPreferences(service.getPackageName(), Context.MODE_PRIVATE);
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A message as the host builds it from the bundle that the Firebase server sends. */
    private static RemoteMessage message(boolean notification, String... data) {
        Bundle bundle = new Bundle();
        if (notification) {
            // These keys are where RemoteMessage reads its notification part from; without them
            // the message carries data only.
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", "New words");
            bundle.putString("gcm.n.body", "Ten new words are waiting.");
        }
        // The varargs alternate key and value; an odd count would throw at data[i + 1].
        for (int i = 0; i < data.length; i += 2) bundle.putString(data[i], data[i + 1]);
        return new RemoteMessage(bundle);
    }

    private String linkOf(Notification notification) {
        // The content intent is a PendingIntent; the data string of its saved intent is the link a
        // tap opens.
        return shadowOf(notification.contentIntent).getSavedIntent().getDataString();
    }

    @Test
    public void notificationWithLinkAndFileIsPostedAndTheFileStored() {
        service.onMessageReceived(message(true, "tglink", "https://www.ZalmeZo.org/news", "tgfile", "offer.html"));

        Notification notification = shadowOf(manager).getNotification(808);
        assertEquals("New words", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ten new words are waiting.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The link has no trailing slash or query, so the service adds "/?" and then the
        // parameters: ".../news" becomes ".../news/?utm_source=...".
        assertEquals("https://www.ZalmeZo.org/news/?" + UTM, linkOf(notification));
        assertEquals("offer.html", prefs.getString("InAppFile", null));
    }

    @Test
    public void messageWithoutFileClearsTheStoredFileAndOtherSitesKeepTheirLink() {
        prefs.edit().putString("InAppFile", "old.html").commit();

        service.onMessageReceived(message(true, "tglink", "https://example.org/page"));

        // A message without tgfile stores an empty string rather than removing the key, so
        // getString returns "" and not the null default.
        assertEquals("", prefs.getString("InAppFile", null));
        // A link to another site is posted unchanged, without UTM parameters.
        assertEquals("https://example.org/page", linkOf(shadowOf(manager).getNotification(808)));
    }

    @Test
    public void messageWithoutDataOrWithoutNotificationPostsNothing() {
        // The first message has a notification but no data, and the second has data but no
        // notification; neither posts id 808.
        service.onMessageReceived(message(true));
        service.onMessageReceived(message(false, "tglink", "https://www.zalmezo.org"));

        assertNull(shadowOf(manager).getNotification(808));
    }

    @Test
    public void utmParametersFollowTheLinksForm() {
        // A link that already has a query gets "&" before the parameters, while one ending in "/"
        // gets "?".
        assertEquals("http://motamed.net/a?b=1&" + UTM, service.appendUtmParams("http://motamed.net/a?b=1"));
        assertEquals("http://www.zalmezo.org/?" + UTM, service.appendUtmParams("http://www.zalmezo.org/"));
        // A link that already carries utm_ parameters is left alone; one without a link opens the site.
        service.onMessageReceived(message(true, "tglink", "http://motamed.net/?utm_source=mail", "tgfile", "x"));
        // The existing utm_ parameter keeps the link exactly as sent.
        assertEquals("http://motamed.net/?utm_source=mail", linkOf(shadowOf(manager).getNotification(808)));
        service.onMessageReceived(message(true, "tglink", "", "tgfile", "x"));
        // An empty tglink falls back to the site's home address with the parameters added.
        assertEquals("http://www.ZalmeZo.org/?" + UTM, linkOf(shadowOf(manager).getNotification(808)));
    }
}
