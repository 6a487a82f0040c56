/*
 * Keeps one process-wide scheduler that counts popups and spaces them out. A caller restores the
 * saved count with setPopupCounter, sets a callback, and then asks shouldShowPopup on each check.
 * That method reads the counter to pick the wait, then raises it and saves it through the
 * callback. resetPopupCounter starts the spacing over at zero.
 */
package com.beldaza.subscription;

import com.beldaza.subscription.status.SubscriptionStatus;

/**
 * Decides when the popup of a subscription status shows again: at once for a new status, then
 * after one day, three days and from then on every week. The counter counts the popups shown
 * since the status last changed.
 */
public class PopupScheduler {
    /**
     * One day in seconds, 86,400, because every time here is in seconds.
     */
    private static final long DAY = 24 * 60 * 60;
    /**
     * The wait before a popup, indexed by the counter. The last entry, seven days, is reused for
     * every count from 3 up.
     */
    private static final long[] WAIT_SEC = {0, DAY, 3 * DAY, 7 * DAY};

    private static PopupScheduler instance;
    private PopupCallback callback;
    /**
     * The counter starts at 0 in memory. setPopupCounter restores a value without calling back, so
     * a restore is not saved a second time.
     */
    private int popupCounter;

    public static synchronized PopupScheduler getInstance() {
        if (instance == null) {
            instance = new PopupScheduler();
        }
        return instance;
    }

    public void setCallback(PopupCallback callback) {
        this.callback = callback;
    }

    public void setPopupCounter(int popupCounter) {
        this.popupCounter = popupCounter;
    }

    public void resetPopupCounter() {
        setCounter(0);
    }

    /**
     * True when the popup is due; the counter then goes up. Times are in seconds.
     */
    public boolean shouldShowPopup(SubscriptionStatus status, long nowSec, long userLastTimeActive, long lastPopupSec) {
        if (status == SubscriptionStatus.STATUS_UNKNOWN) {
            return false;
        }
        // Example: with a counter of 2, the wait is 3 × 86,400 = 259,200. If the last popup was
        // 200,000 seconds ago, that is too soon, and false is returned.
        long wait = WAIT_SEC[Math.min(popupCounter, WAIT_SEC.length - 1)];
        // With a counter of 0 there is no wait, so the first popup shows whatever lastPopupSec
        // holds.
        if (popupCounter > 0 && nowSec - lastPopupSec < wait) {
            return false;
        }
        // Counted and saved before true is returned, so the caller is expected to show the popup
        // on every true. A false leaves the counter unchanged.
        setCounter(popupCounter + 1);
        return true;
    }

    private void setCounter(int counter) {
        popupCounter = counter;
        if (callback != null) {
            callback.savePopupCounter(counter);
        }
    }
}
