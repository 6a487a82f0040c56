/*
 * Reports the result of a rating check as a long toast on the library's activity, but only when
 * showToast is set. It shows a success message when ok is true, a failure message when ok is
 * false, and a no-connection message when the check itself fails. With showToast false, both
 * callbacks do nothing.
 */
package com.beldaza.reader.fragments;

import android.widget.Toast;

import com.beldaza.reader.StringIds;
import com.beldaza.reader.core.tasks.CheckCallback;

class RatingCallback implements CheckCallback {
    final LibraryFragment owner;
    final boolean showToast;

    RatingCallback(LibraryFragment owner, boolean showToast) {
        this.owner = owner;
        this.showToast = showToast;
    }

    @Override
    public void onCheckResult(boolean ok) {
        if (showToast) {
            if (!ok) {
                Toast.makeText(owner.activity, StringIds.dialog_rating_rate_nok, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(owner.activity, StringIds.dialog_rating_rate_ok, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCheckFailed() {
        if (showToast) {
            Toast.makeText(owner.activity, StringIds.dialog_rating_rate_nok_noconnection, Toast.LENGTH_LONG).show();
        }
    }
}
