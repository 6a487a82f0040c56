/*
 * Turns the subscription flags supplied by the caller into a SubscriptionStatus and decides
 * whether a popup is due for it. The constructor reads the last saved status, the last popup time
 * and the popup counter from the "SubscriptionPrefs" preferences, and hands the counter and a
 * PopupCounterCallback to the shared PopupScheduler. Each updateStatus call resolves a status,
 * keeps the previous one when the result is unknown, saves any change and resets the scheduler's
 * counter. It then asks the scheduler whether a popup is due and, if so, records the time and
 * passes the resolved strings to the PopupNotifier. getPopupMessage, getFullPopupMessage and
 * getStatusCode read currentStatus, so updateStatus must run first.
 */
package com.beldaza.subscription;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldaza.subscription.status.SubscriptionState;
import com.beldaza.subscription.status.SubscriptionStatus;
import com.beldaza.subscription.status.SubscriptionStatusResolver;

public class SubscriptionManager {
   public  SubscriptionStatus currentStatus = null;
    private UserInfo userInfo;
    private SubscriptionStatus previousStatus = null;;
    private long lastPopupTime;
    private PopupNotifier notifier;
    SharedPreferences preferences;

    PopupCallback popupCallback = new PopupCounterCallback(this);

    public SubscriptionManager(Context context, PopupNotifier notifier) {
        preferences = loadPreferences(context);
        this.notifier = notifier;
    }

    private SharedPreferences loadPreferences(Context context) {
        preferences = context.getSharedPreferences("SubscriptionPrefs",Context.MODE_PRIVATE);
        // The status is stored as its enum ordinal, so inserting or reordering SubscriptionStatus
        // constants changes what a saved value means; the default is STATUS_UNKNOWN's ordinal, 17,
        // and a saved value out of range makes statusFromOrdinal throw
        // ArrayIndexOutOfBoundsException.
        int previousStatusIndex = preferences.getInt("previousCase", SubscriptionStatus.STATUS_UNKNOWN.ordinal());
        previousStatus = statusFromOrdinal(previousStatusIndex);
        lastPopupTime = preferences.getLong("lastTimePopup",0l);
        int popupCounter = preferences.getInt("popupCounter",0);
        PopupScheduler.getInstance().setCallback(popupCallback);
        PopupScheduler.getInstance().setPopupCounter(popupCounter);

        return preferences;
    }

    public static SubscriptionStatus statusFromOrdinal(int i) {
        return SubscriptionStatus.values()[i];
    }

    public void updateStatus(boolean connected, SubscriptionState state, boolean isCancelled, boolean pendingPayments, boolean hasCard, boolean closeToExpire, boolean hasGift, boolean hasCoupon, UserInfo userInfo, boolean trialExpired, int trialRemainignDays, Context context) {
        SubscriptionStatusResolver resolver = new SubscriptionStatusResolver(connected, state, isCancelled, pendingPayments, hasCard, closeToExpire, hasGift, hasCoupon, userInfo, trialExpired,trialRemainignDays);
        this.userInfo = userInfo;
        currentStatus = resolver.resolveStatus();
        // keep the last known status when the new one cannot be resolved
        if ((currentStatus.equals(SubscriptionStatus.STATUS_UNKNOWN)) && (previousStatus != SubscriptionStatus.STATUS_UNKNOWN)) {
            currentStatus = previousStatus;
        }

        maybeShowPopup(userInfo.getLastTimeActive(), currentStatus,context);
    }

    private void maybeShowPopup(long lastTimeActive, SubscriptionStatus currentStatus, Context context) {
        // previousStatus is non-null once loadPreferences has run, so any change of status is
        // saved here; the counter reset comes before the scheduler check below, so that check sees
        // the reset count.
        if (currentStatus!=null &&  previousStatus!=null && currentStatus != previousStatus) {
            previousStatus = currentStatus;
            saveStatus(currentStatus);
            PopupScheduler.getInstance().resetPopupCounter();
        }

        if (currentStatus!=null && shouldShowPopup(currentStatus, lastTimeActive, lastPopupTime)) {
            if (notifier!=null) {
                // Saved in milliseconds, but shouldShowPopup divides it by 1000 to match the
                // current time in seconds; for example, 90,500 ms becomes 90 s.
                saveLastPopupTime(System.currentTimeMillis());

                // A primaryButtonRes of -1 marks statuses with no primary action; they get the
                // plain popup, with no button labels or action URL.
                if (currentStatus.primaryButtonRes!=-1) {
                    notifier.showPopupWithButtons(currentStatus.statusCode, context.getResources().getString(currentStatus.titleRes), getPopupMessage(context),
                            context.getResources().getString(currentStatus.primaryButtonRes), context.getResources().getString(currentStatus.secondaryButtonRes),currentStatus.actionUrl);
                } else {
                    notifier.showPopup(currentStatus.statusCode, context.getResources().getString(currentStatus.titleRes), getPopupMessage(context));

                }
            }
        }
    }

    public String getPopupMessage(Context context) {
        String result = context.getString(currentStatus.messageRes);

        // The user's argument is formatted in only when the string holds the first positional
        // placeholder; otherwise the text is returned as read.
        if (result.contains("%1$s")) {
            result = context.getString(currentStatus.messageRes, userInfo.getMessageArgument());
        }
        return result;
    }

    public String getFullPopupMessage(Context context) {
        return context.getString(currentStatus.titleRes) + "\n\n" + getPopupMessage(context);
    }

    public String getStatusCode() {
        return currentStatus.statusCode;
    }

    private boolean shouldShowPopup(SubscriptionStatus theCurrentStatus, long userLastTimeActive, long appLastTimePopupActive) {
        return PopupScheduler.getInstance().shouldShowPopup(theCurrentStatus,System.currentTimeMillis() / 1000, userLastTimeActive, appLastTimePopupActive / 1000);
    }

    private void saveStatus(SubscriptionStatus theCurrentStatus) {
        if (theCurrentStatus != null)
            preferences.edit().putInt("previousCase",theCurrentStatus.ordinal()).apply();
    }

    private void saveLastPopupTime(long currentTimeMillis) {
        preferences.edit().putLong("lastTimePopup",currentTimeMillis).apply();
    }
}
