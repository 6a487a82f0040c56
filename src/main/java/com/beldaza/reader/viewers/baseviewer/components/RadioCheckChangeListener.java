/*
 * Makes a group of toggle buttons act like radio buttons. When the group reports a newly checked
 * id, each child is checked only if its id matches.
 */
package com.beldaza.reader.viewers.baseviewer.components;

import android.widget.RadioGroup;
import android.widget.ToggleButton;

/**
 * Assures only one radio group button is checked at the time.
 */
class RadioCheckChangeListener implements RadioGroup.OnCheckedChangeListener {

    final QuickSettingsActionProvider provider;

    RadioCheckChangeListener(QuickSettingsActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            // Each child must be a ToggleButton, or this cast throws ClassCastException.
            ToggleButton view = (ToggleButton) radioGroup.getChildAt(i);
            view.setChecked(view.getId() == checkedId);
        }
    }
}
