/*
 * Passes the dismissal of the quick settings popup window to the provider's callback through
 * onDismissed. When no callback is set, it does nothing.
 */
package com.beldaza.reader.viewers.baseviewer.components;

import android.widget.PopupWindow;

/**
 * Listener on popup dismissed to notify all other components.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {

    final QuickSettingsActionProvider provider;

    PopupDismissListener(QuickSettingsActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onDismiss() {
        if (provider.listener != null) {
            provider.listener.onDismissed();
        }
    }
}
