/*
 * Writes the popup counter reported through PopupCallback into the manager's preferences under
 * "popupCounter", the key SubscriptionManager reads back at startup.
 */
package com.beldaza.subscription;

class PopupCounterCallback implements PopupCallback {
    final SubscriptionManager manager;

    PopupCounterCallback(SubscriptionManager manager) {
        this.manager = manager;
    }

    @Override
    public void savePopupCounter(int counter) {
        manager.preferences.edit().putInt("popupCounter",counter).apply();
    }
}
