/*
 * Turns each subscription PopupNotifier popup into an alert dialog in the stored context, built
 * through ViewUtil.showAlertDialog. The plain popup has a single OK button. The popup with buttons
 * builds a full shop URL and wraps opening it in a Runnable for the primary button.
 */
package com.beldaza.reader.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.beldaza.reader.core.StringResources;
import com.beldaza.subscription.PopupNotifier;

/**
 * Shows the subscription popups as dialogs in the given context. The primary button opens the
 * shop page named by the action URL; closing the popup in any way runs onCreateEnd.
 */
class ContextCallback implements PopupNotifier {
    private final Context context;
    private final Runnable onCreateEnd;

    ContextCallback(Context context, Runnable onCreateEnd) {
        this.context = context;
        this.onCreateEnd = onCreateEnd;
    }

    @Override
    public void showPopup(String statusCode, String title, String message) {
        ViewUtil.showAlertDialog(context, title, message, context.getString(StringResources.ok), null, null,
                onCreateEnd, null, null, onCreateEnd, true);
    }

    @Override
    public void showPopupWithButtons(String statusCode, String title, String messageFirstPart,
                                     String primaryButtonLabel, String secondaryButtonLabel, String actionUrl) {
        // An actionUrl of "plans" becomes the shop URL followed by "/plans"; the variable is final
        // so the Runnable can read it.
        final String url = ShopConfig.getShopUrl(context) + "/" + actionUrl;
        Runnable openAction = new Runnable() {
            @Override
            public void run() {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                // onCreateEnd can be null, so it is checked before it runs after the view intent
                // starts.
                if (onCreateEnd != null) {
                    onCreateEnd.run();
                }
            }
        };
        ViewUtil.showAlertDialog(context, title, messageFirstPart, primaryButtonLabel, secondaryButtonLabel, null,
                openAction, onCreateEnd, null, onCreateEnd, true);
    }
}
