/*
 * Moves the device's GCM topic subscription to the topic that matches the cached subscription
 * status. onHandleIntent runs updateTopicSubscription on the IntentService worker thread, but only
 * when push is enabled. The status is read from "SubscriptionPrefs", mapped to a topic by
 * getStatusTopic, and compared with the last applied topic stored in "TopicSharedPrefsName". When
 * the topic has changed, it fetches a token, subscribes to the new topic and stores it, and only
 * then unsubscribes from the old one. Each IOException is reported along with the phase that
 * failed.
 */
package com.beldaza.reader.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.beldaza.reader.Strings;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.CrashReporter;
import com.beldaza.subscription.SubscriptionManager;
import com.beldaza.subscription.status.SubscriptionStatus;
import com.google.android.gms.gcm.GcmPubSub;

import java.io.IOException;
import java.util.HashMap;

public class GCMRegistrationIntentService extends IntentService {

    public GCMRegistrationIntentService() {
        // This name labels the IntentService worker thread.
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean arePushNotificationSupported = getString(Strings.gcm_sender_id_pro).length() != 0;
        if (arePushNotificationSupported) {
            try {
                updateTopicSubscription(this);
            } catch (Exception e) {
                // The exception is only printed, so a failed run stays failed until the service is
                // started again.
                e.printStackTrace();
            }
        }
    }

    void updateTopicSubscription(Context context) {
        // Get the cached subscription status
        SharedPreferences sharedPref = context.getSharedPreferences(
                "SubscriptionPrefs", Context.MODE_PRIVATE);
        // A missing entry falls back to STATUS_UNKNOWN, which getStatusTopic maps to "no_user".
        SubscriptionStatus currentStatus = SubscriptionManager.statusFromOrdinal(sharedPref.getInt("previousCase", SubscriptionStatus.STATUS_UNKNOWN.ordinal()));


        // Check against the previously applied topic. If they are coincident
        // There is no need to repeat the operation
        SharedPreferences topicPrefs = context.getSharedPreferences("TopicSharedPrefsName", Context.MODE_PRIVATE);
        // The empty default means no topic has been applied yet; in that case the unsubscribe step
        // below is skipped.
        String previousTopic = topicPrefs.getString("TopicSharedPrefsKey", "");
        String currentTopic = getStatusTopic(currentStatus);

        // A null topic comes from a status with no case in getStatusTopic. An equal topic, for
        // example "user_subscribed" stored and still current, needs no GCM calls.
        if (currentTopic == null || previousTopic.equals(currentTopic)) {
            return;
        } else {
            String token;
            GcmPubSub instanceID;
            try {
                // If the token cannot be fetched, the method returns before any subscription or
                // stored value changes.
                instanceID = GcmPubSub.getInstance(context);
                token = GCMTopicManager.getInstance().getToken(context);
            } catch (IOException e) {
                HashMap<String, String> crashlyticsExtraInfoMap = new HashMap<>();
                crashlyticsExtraInfoMap.put("GCM_ERROR_PHASE", "FETCH_TOKEN");
                CrashReporter.reportWithExtras(crashlyticsExtraInfoMap, e);
                e.printStackTrace();
                return;
            }
            // Subscribe to the topic in GCM
            try {
                GCMTopicManager.getInstance().subscribeToTopic(context, currentTopic, token, instanceID);
                // The topic is stored only after the subscribe call succeeds, so a failed
                // subscribe is attempted again on a later run.
                topicPrefs.edit().putString("TopicSharedPrefsKey", currentTopic).apply();
                AnalyticsTracker.trackEvent(context, ShopConfig.getInstance(context), Strings.analytics_event_gcm_subscription,
                        Strings.analytics_event_gcm_subscription_subscribe, currentTopic);
            } catch (IOException e) {
                HashMap<String, String> crashlyticsExtraInfoMap = new HashMap<>();
                crashlyticsExtraInfoMap.put("GCM_ERROR_PHASE", "SUBSCRIBE_TO_TOPIC");
                crashlyticsExtraInfoMap.put("TOPIC_TO_APPLY", currentTopic);
                CrashReporter.reportWithExtras(crashlyticsExtraInfoMap, e);
                e.printStackTrace();
                return;
            }

            // Only unsubscribe after successful subscribe
            if (previousTopic.length() > 0) {
                try {
                    GCMTopicManager.getInstance().unsubscribeFromTopic(context, previousTopic, token, instanceID);
                    AnalyticsTracker.trackEvent(context, ShopConfig.getInstance(context), Strings.analytics_event_gcm_subscription,
                            Strings.analytics_event_gcm_subscription_unsubscribe, previousTopic);
                } catch (IOException e) {
                    HashMap<String, String> crashlyticsExtraInfoMap = new HashMap<>();
                    crashlyticsExtraInfoMap.put("GCM_ERROR_PHASE", "UNSUBSRIBE_FROM_TOPIC");
                    crashlyticsExtraInfoMap.put("TOPIC_TO_APPLY", currentTopic);
                    crashlyticsExtraInfoMap.put("TOPIC_TO_UNSUBSCRIBE", previousTopic);
                    CrashReporter.reportWithExtras(crashlyticsExtraInfoMap, e);
                    e.printStackTrace();
                }
            }
        }
    }

    @Nullable
    String getStatusTopic(SubscriptionStatus status) {
        switch (status) {
            case STATUS_SUBSCRIBED:
            case STATUS_SUBSCRIBED_CARD_CLOSE_TO_EXPIRE:
            case STATUS_SUBSCRIBED_NO_CARD:
            case STATUS_SUBSCRIBED_WITH_GIFT:
            case STATUS_SUBSCRIBED_WITH_COUPON:
            case STATUS_SUBSCRIBED_BUT_CANCELLED:
            case STATUS_COURTESY_PENDING_PAYMENTS:
            case STATUS_UNSUBSCRIBED_NO_NETWORK:
                return "user_subscribed";

            case STATUS_UNKNOWN:
                return "no_user";

            case STATUS_TRIAL:
            case STATUS_TRIAL_EXPIRED_NO_NETWORK:
            case STATUS_TRIAL_EXPIRED_NOT_SUBSCRIBED:
            case STATUS_COURTESY_BUT_CANCELLED:
            case STATUS_COURTESY_WITH_GIFT:
            case STATUS_COURTESY_WITH_GIFT_NO_NETWORK:
            case STATUS_COURTESY_WITH_COUPON:
            case STATUS_COURTESY_WITH_COUPON_NO_NETWORK:
            case STATUS_COURTESY_BUT_SUBSCRIPTION_EXPIRED_NO_NETWORK:
            case STATUS_NEVER_SUBSCRIBED:
            case STATUS_UNSUBSCRIBED_FROM_COURTESY:
            case STATUS_UNSUBSCRIBED_FROM_COURTESY_NO_NETWORK:
                return "user_unsubscribed";
        }
        // This is reached only for statuses not listed above, and the null result makes
        // updateTopicSubscription return without doing anything.
        return null;
    }
}
