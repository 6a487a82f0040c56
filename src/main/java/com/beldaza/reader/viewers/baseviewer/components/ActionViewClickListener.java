/*
 * Forwards taps on the toolbar icon to the provider's handleActionClick, which opens or closes the
 * quick settings popup.
 */
package com.beldaza.reader.viewers.baseviewer.components;

import android.view.View;

class ActionViewClickListener implements View.OnClickListener
{
    final QuickSettingsActionProvider provider;

    ActionViewClickListener(QuickSettingsActionProvider provider)
    {
        this.provider = provider;
    }

    @Override
    public void onClick(View v)
    {
        provider.handleActionClick();
    }
}
