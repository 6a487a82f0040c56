/*
 * Reminds the user, through a subscription prompt, that their subscription or trial has ended.
 * create asks the User singleton whether a notifier is needed. It keeps the given notifier when
 * its expiry date still matches, and cancels it otherwise. A new notifier shows the prompt at once
 * and posts a NotifierTask on a main-thread handler, which repeats the prompt every hour until
 * cancel removes it. The two notified flags round-trip through saveState and the constructor's
 * Bundle under the same keys.
 */
package com.beldaza.reader.core.reading;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.beldaza.reader.core.BoolResources;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.util.ViewUtil;

import java.util.Date;

public class SubscriptionNotifier {
    private final String expiredNotified1Key = "UserSubscriptionExpiredWasNotifiedRange_1";
    private final String expiredNotified2Key = "UserSubscriptionExpiredWasNotifiedRange_2";
    private final long initialCount = 10;
    private final long minCount = 1;
    private final long hourMillis = 3600000;
    private final long tenDaysMillis = 864000000;
    private final long dayMillis = 86400000;
    protected boolean expiredNotified1 = false;
    protected boolean expiredNotified2 = false;
    protected Date expiryDate;
    Context context;
    protected Handler handler;
    protected boolean running = false;
    protected Runnable timerTask;

    private SubscriptionNotifier(Context context, Date date, Bundle bundle, Runnable runnable) {
        this.expiryDate = date;
        this.context = context;
        // Bound to the main looper, so the hourly prompt runs on the UI thread wherever the
        // notifier was created.
        this.handler = new Handler(Looper.getMainLooper());
        if (bundle != null) {
            this.expiredNotified1 = bundle.getBoolean("UserSubscriptionExpiredWasNotifiedRange_1", false);
            this.expiredNotified2 = bundle.getBoolean("UserSubscriptionExpiredWasNotifiedRange_2", false);
        }
        // The repeat is scheduled before the immediate prompt, so the first repeat comes one hour
        // after construction.
        scheduleRefresh(runnable);
        notifyExpired(this.context, runnable);
    }

    public static SubscriptionNotifier create(Context context, Bundle bundle, SubscriptionNotifier subscriptionNotifier,
                                              Runnable runnable) {
        if (User.getInstance().isSubscriptionOrTrialExpired()) {
            Date canReadEndDate = User.getInstance().getCanReadEndDate();
            if (subscriptionNotifier != null) {
                // A matching end date means the running timer is still valid, so the old notifier
                // is returned instead of being restarted.
                if (subscriptionNotifier.getExpiryDate().equals(canReadEndDate)) {
                    return subscriptionNotifier;
                }
                subscriptionNotifier.cancel();
            }
            return new SubscriptionNotifier(context, canReadEndDate, bundle, runnable);
        } else if (subscriptionNotifier == null) {
            return null;
        } else {
            subscriptionNotifier.cancel();
            return null;
        }
    }

    public void saveState(Bundle bundle) {
        bundle.putBoolean("UserSubscriptionExpiredWasNotifiedRange_1", this.expiredNotified1);
        bundle.putBoolean("UserSubscriptionExpiredWasNotifiedRange_2", this.expiredNotified2);
    }

    public Date getExpiryDate() {
        return this.expiryDate;
    }

    private void scheduleRefresh(Runnable runnable) {
        this.timerTask = new NotifierTask(this, runnable);
        this.handler.postDelayed(this.timerTask, 3600000);
    }

    final void notifyExpired(Context context, Runnable executing_runnable) {
        // The prompt appears only when the boolean resource shop_has_premium_catalog is true.
        // Otherwise each tick does nothing visible but still reposts.
        if (context.getResources().getBoolean(BoolResources.shop_has_premium_catalog)) {
            ViewUtil.createSubscriptionManager(context, ViewUtil.createCallback(context, executing_runnable));
        }
    }

    public void cancel() {
        // This stops the hourly chain, because the only repost happens inside a run of the removed
        // task.
        this.handler.removeCallbacks(this.timerTask);
    }
}
