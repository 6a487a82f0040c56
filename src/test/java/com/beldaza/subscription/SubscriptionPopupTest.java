/*
 * Tests the schedule of the expired-trial popup. A PopupNotifier that only records each call in
 * shown stands in for the UI, and expiredTrial reports an unsubscribed user with UserInfo times
 * 100 s in the past. The first report shows the popup and a second report straight after does not.
 * Once lastTimePopup in SubscriptionPrefs is set two days back, the popup shows again.
 */
package com.beldaza.subscription;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import com.beldaza.subscription.status.SubscriptionState;
import com.beldaza.subscription.status.SubscriptionStatus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An expired subscription shows its popup, then again only on schedule. */
@RunWith(RobolectricTestRunner.class)

public class SubscriptionPopupTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> shown = new ArrayList<>();

    /**
     * Each popup becomes one string in shown, with its fields joined by ':', so the status code is
     * the part before the first ':'.
     */
    private final PopupNotifier notifier = new PopupNotifier() {
        @Override
        public void showPopup(String statusCode, String title, String message) {
            shown.add(statusCode + ":" + title);
        }

        @Override
        public void showPopupWithButtons(String statusCode, String title, String message, String primary,
                                         String secondary, String actionUrl) {
            shown.add(statusCode + ":" + title + ":" + primary + ":" + actionUrl);
        }
    };

    private void expiredTrial() {
        // Times here are in seconds (milliseconds / 1000); two of the UserInfo values are 100 s
        // before now.
        long now = System.currentTimeMillis() / 1000;
        new SubscriptionManager(context, notifier).updateStatus(true, SubscriptionState.UNSUBSCRIBED, false, false,
                false, false, false, false, new UserInfo(now, now - 100, now - 100), true, -1, context);
    }

    @Test
    public void expiredTrialPopupShowsOnSchedule() {
        expiredTrial();
        assertEquals(1, shown.size());
        assertEquals(SubscriptionStatus.STATUS_TRIAL_EXPIRED_NOT_SUBSCRIBED.statusCode,
                shown.get(0).split(":")[0]);

        expiredTrial();
        assertEquals("not again the same day", 1, shown.size());

        // Two days in milliseconds: 2 * 24 * 60 * 60 * 1000 = 172,800,000; lastTimePopup is
        // written in milliseconds, unlike the seconds given to UserInfo.
        long twoDaysAgo = System.currentTimeMillis() - 2L * 24 * 60 * 60 * 1000;
        context.getSharedPreferences("SubscriptionPrefs", Context.MODE_PRIVATE).edit()
                .putLong("lastTimePopup", twoDaysAgo).commit();
        expiredTrial();
        assertEquals(2, shown.size());
    }
}
