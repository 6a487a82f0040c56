/*
 * Passes a click on the panel button to the provider's callback as onPanelButtonClicked. When no
 * callback is set, the click does nothing.
 */
package com.beldaza.reader.viewers.baseviewer.components;

import android.view.View;

/**
 * Listener of clicks on panel button.
 */
class PanelButtonClickListener implements View.OnClickListener {

    final QuickSettingsActionProvider provider;

    PanelButtonClickListener(QuickSettingsActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onClick(View v) {
        if (provider.listener != null) {
            provider.listener.onPanelButtonClicked();
        }
    }
}
