/*
 * Retry button handler: when online it asks the controller to show content and run its retry
 * action; when offline it shows the progress bar for one second through HideProgressTask.
 */
package com.beldaza.reader.core.view.shared;

import android.view.View;
import android.widget.Button;

import com.beldaza.reader.core.util.NetworkUtil;

class RetryClickListener implements View.OnClickListener {

    final ContentStateController owner;
    final Button button;

    RetryClickListener(ContentStateController owner, Button button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        if (NetworkUtil.isNetworkAvailable(owner.context)) {
            owner.showContent();
        } else {
            owner.progressBar.setVisibility(View.VISIBLE);
            // The delayed hide is queued on the button, 1000 ms after the bar is shown.
            button.postDelayed(new HideProgressTask(this), 1000);
        }
    }

}
