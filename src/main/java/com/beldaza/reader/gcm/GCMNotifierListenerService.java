/*
 * Receives GCM messages, keeps only those sent to a topic, and shows each distinct message once as
 * a notification. onMessageReceived removes the topic prefix, reads the title and the two message
 * texts from the bundle, and logs a receive event. It then asks isAlreadyReceived, which records a
 * hash of the sender and the content in private preferences. Messages not seen before go to
 * showNotification. Tapping that notification opens LoginActivity, and dismissing it broadcasts to
 * GCMNotificationCanceledReceiver; both intents carry the title.
 */
package com.beldaza.reader.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.beldaza.reader.Drawables;
import com.beldaza.reader.Strings;
import com.beldaza.reader.activities.LoginActivity;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.google.android.gms.gcm.GcmListenerService;

public class GCMNotifierListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        boolean arePushNotificationSupported = getString(Strings.gcm_sender_id_pro).length() != 0;
        // When push is off, messages are dropped before any tracking or display.
        if (!arePushNotificationSupported) return;
        if (!from.startsWith("/topics/")) {
            // this is a message to a single device

            return;
        }
        // For example, "/topics/user_subscribed" becomes "user_subscribed"; replace removes every
        // occurrence of the text, not just the leading one.
        from = from.replace("/topics/", "");

        // Extract message
        String title = data.getString("title");
        String shortMessage = data.getString("shortMessage");
        String longMessage = data.getString("longMessage");

        // The receive event is logged before the duplicate check, so repeated deliveries are still
        // counted.
        AnalyticsTracker.trackEvent(this, ShopConfig.getInstance(this), Strings.analytics_event_gcm_message,
                Strings.analytics_event_gcm_message_receive, title);

        if (isAlreadyReceived(title, shortMessage, longMessage, from)) return;
        showNotification(title, shortMessage, longMessage);
    }

    /**
     * Checks whether this notification was already delivered to the user,
     * and marks it as received if it was not, so no repeated notifications are shown.
     */
    private boolean isAlreadyReceived(String title, String shortMessage, String longMessage, String from) {
        // The key is the hash of a string such as "user_subscribed:Hi-short-long"; a missing field
        // appears as "null", and two messages whose strings hash alike share one key.
        String key = String.valueOf((from + ":" + title + "-" + shortMessage + "-" + longMessage).hashCode());
        SharedPreferences sharedPreferences = getSharedPreferences("ReceivedNotificationsSharedPrefsName", Context.MODE_PRIVATE);
        boolean alreadyReceived = sharedPreferences.getBoolean(key, false);

        if (!alreadyReceived) {
            // The message is marked as received before it is shown, and nothing here ever clears
            // these entries.
            sharedPreferences.edit().putBoolean(key, true).apply();
        }
        return alreadyReceived;
    }

    private void showNotification(String title, String shortMessage, String longMessage) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(Drawables.ic_cloud_push_notifications)
                .setContentTitle(title)
                .setTicker(shortMessage)
                .setContentText(shortMessage)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(createContentIntent(title))
                .setDeleteIntent(createDeleteIntent(title))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(longMessage));

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Because the ID is fixed, each new notification replaces any earlier one still on screen.
        int pushNotificationID = 5343;
        notificationManager.notify(pushNotificationID, notificationBuilder.build());
        AnalyticsTracker.trackEvent(this, ShopConfig.getInstance(this), Strings.analytics_event_gcm_message,
                Strings.analytics_event_gcm_message_show, title);
    }

    private PendingIntent createContentIntent(String title) {
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK opens the login screen in a fresh task and discards
        // the existing back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("NotificationIntentTitleExtra", title);
        int uniqueRequestCode = 2494;
        // FLAG_ONE_SHOT allows this pending intent to be sent only once.
        return PendingIntent.getActivity(this, uniqueRequestCode, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    private PendingIntent createDeleteIntent(String title) {
        Intent intent = new Intent(this, GCMNotificationCanceledReceiver.class);
        intent.setAction("notification_cancelled");
        intent.putExtra("NotificationIntentTitleExtra", title);
        int uniqueRequestCode = 6423;
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code, so the
        // extra holds the latest title.
        return PendingIntent.getBroadcast(this, uniqueRequestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
