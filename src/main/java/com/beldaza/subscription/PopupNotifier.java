/*
 * Lets SubscriptionManager show a status popup, either plain or with two labelled buttons and an
 * action URL.
 */
package com.beldaza.subscription;

public interface PopupNotifier {

    void showPopup(String statusCode,String title, String message);
    void showPopupWithButtons(String statusCode, String title, String messageFirstPart, String primaryButtonLabel, String secondaryButtonLabel,String actionUrl);

}
