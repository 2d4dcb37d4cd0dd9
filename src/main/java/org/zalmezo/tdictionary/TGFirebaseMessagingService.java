/*
 * Turns each incoming push message into a system notification that opens a link when tapped. The
 * data keys tglink and tgfile choose the link and a file name. The file name is saved in the app's
 * shared preferences under InAppFile. Links on either of two site domains get tracking query
 * parameters from appendUtmParams, unless they already carry some. Every exception is swallowed,
 * so a bad message shows nothing or falls back to the defaults.
 */
package org.zalmezo.tdictionary;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class TGFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // Nothing is shown unless the message has a notification part and data.
            if (remoteMessage.getNotification() != null && remoteMessage.getData().size() > 0) {

                // This default target is used when tglink is missing or empty.
                String link2Open = "http://www.ZalmeZo.org";
                String inAppFileName = "";

                // getString throws when a key is absent, and the catches below then keep the
                // defaults.
                JSONObject message = new JSONObject(remoteMessage.getData());

                try {
                    final String tmpLink = message.getString("tglink");
                    if (tmpLink != null && !tmpLink.equals(""))
                        link2Open = tmpLink;
                }
                catch (Exception excep) {
                    // ignored.
                }

                try {
                    final String tmpFile = message.getString("tgfile");
                    // Unlike tglink, an empty tgfile is accepted here, though an empty name ends
                    // up stored either way.
                    if (tmpFile != null)
                        inAppFileName = tmpFile;
                }
                catch (Exception excep) {
                    // ignored.
                }

                try {
                    final SharedPreferences gPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = gPrefs.edit();

                    // Both branches write the key, so a message without tgfile clears any name
                    // stored by an earlier message.
                    if (inAppFileName != null && !inAppFileName.equals("")) {
                        editor.putString("InAppFile", inAppFileName);
                    }
                    else {
                        editor.putString("InAppFile", "");
                    }

                    // apply() writes to disk asynchronously, so the value may not be persisted yet
                    // when the notification appears.
                    editor.apply();
                } catch (Exception ex) {
                    // ignored.
                }

                // The match is case-insensitive and covers the whole link text, so a domain
                // anywhere in it qualifies, even in the query. Any "utm_" already present skips
                // the append, so the parameters are not doubled.
                if ((link2Open.toLowerCase().contains("zalmezo.org") ||
                            link2Open.toLowerCase().contains("motamed.net")) &&
                            !link2Open.toLowerCase().contains("utm_"))
                {
                    link2Open = appendUtmParams(link2Open);
                }

                final RemoteMessage.Notification notification = remoteMessage.getNotification();
                String tBody = notification.getBody();
                String tTitle = notification.getTitle();

                String channel_id = "ZalmeZoNotification";
                // Because the id is fixed, each new notification replaces the previous one instead
                // of stacking.
                int notify_id = 808;

                CharSequence channel_name = "ZalmeZo Notification";
                String channel_description = "ZalmeZo Notification";

                // Channels exist only from API 26. Creating a channel with an id that already
                // exists does not add a second one, so repeating this on every message still
                // leaves one channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    NotificationChannel channel = new NotificationChannel(
                            channel_id,
                            channel_name,
                            NotificationManager.IMPORTANCE_DEFAULT
                    );

                    channel.setDescription(channel_description);

                    NotificationManager notificationManager =
                            getSystemService(NotificationManager.class);

                    notificationManager.createNotificationChannel(channel);

                    channel.canBypassDnd();
                }

                Uri linkUri = Uri.parse(link2Open);
                Intent updateIntent = new Intent(Intent.ACTION_VIEW, linkUri);

                // NEW_TASK is required because a service, not an activity, starts this intent.
                updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channel_id);
                mBuilder.setContentTitle(tTitle);
                mBuilder.setContentText(tBody);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(tBody);
                mBuilder.setStyle(bigTextStyle);
                // Priority matters only below API 26; from 26 on, the channel's default importance
                // governs.
                mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                mBuilder.setSmallIcon(R.drawable.baseline_school_white_18);
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_notify));
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                // With the fixed id, a replacing notification does not sound again while the
                // earlier one is still showing.
                mBuilder.setOnlyAlertOnce(true);
                mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                mBuilder.setContentIntent(resultPendingIntent);

                // Tapping the notification also dismisses it.
                mBuilder.setAutoCancel(true);

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

                notificationManager.notify(notify_id, mBuilder.build());

            }

        } catch (Exception ignored) {
            // ignored
        }
    }

    /**
     * Returns url with four utm parameters added, joined with "&" when the URL already has a "?"
     * and with "?" otherwise. If an exception occurs, the URL is returned as built up to that
     * point.
     */
    public final String appendUtmParams(String url) {

        try {

            String appVersion = "0";

            try {
                appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

                if (appVersion != null) {
                    // Keeps only the part before the first dot, so "3.2.1" becomes "3". A name
                    // with no dot, or one starting with a dot, is kept whole. A null versionName
                    // ends up in the string as "null".
                    int minorVersionIndex = appVersion.indexOf('.');

                    if (minorVersionIndex > 0) {
                        appVersion = appVersion.substring(0, minorVersionIndex);
                    }
                }
            } catch (Exception ignored) {
                // ignored
            }

            String utm_params = "utm_source=android" +
                    "&utm_medium=tdictionary" +
                    "&utm_campaign=android_application" +
                    "&utm_version=" +
                    appVersion;

            String appender = "";

            // Any "?" counts, even one inside a fragment.
            if (url.contains("?"))
                appender = "&";
            else {
                appender = "?";

                // A page file such as "page.html" takes its query directly.
                String lastSegment = Uri.parse(url).getLastPathSegment();
                // A URL ending in a bare segment such as "/about" gets a slash, giving
                // "/about/?utm_source=android&...". One that already ends in "/" is left as it is.
                if (! url.endsWith("/") && (lastSegment == null || !lastSegment.contains(".")))
                    url += "/";
            }

            url += appender + utm_params;

        } catch (Exception ignored) {
            // ignored
        }

        return url;
    }

}
