/*
 * Receives the broadcast sent when a pushed notification is dismissed and records a dismissal
 * event labelled with the notification title carried in the intent; other actions are ignored.
 */
package com.beldaza.reader.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldaza.reader.Strings;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.util.AnalyticsTracker;

/**
 * Told when the user dismisses a pushed message; the dismissal is tracked with its title.
 */
public class GCMNotificationCanceledReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is on the left of equals, so an intent without an action is ignored rather
        // than failing.
        if ("notification_cancelled".equals(intent.getAction())) {
            AnalyticsTracker.trackEvent(context, ShopConfig.getInstance(context), Strings.analytics_event_gcm_message,
                    Strings.analytics_event_gcm_message_dismiss, intent.getStringExtra("NotificationIntentTitleExtra"));
        }
    }
}
