/*
 * Starts GCMRegistrationIntentService for whatever broadcast arrives, so that topic registration
 * runs outside the receiver's short callback.
 */
package com.beldaza.reader.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMHookReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Run the topic registration in the background
        Intent i = new Intent(context, GCMRegistrationIntentService.class);
        context.startService(i);
    }
}
