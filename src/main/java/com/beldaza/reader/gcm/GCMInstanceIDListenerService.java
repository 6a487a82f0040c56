/*
 * When the instance ID token refreshes, starts GCMRegistrationIntentService again, but only if
 * push is enabled.
 */
package com.beldaza.reader.gcm;

import android.content.Intent;

import com.beldaza.reader.Strings;
import com.google.android.gms.iid.InstanceIDListenerService;

public class GCMInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        // An empty pro sender id string is the push-disabled signal, and the other GCM services
        // here use the same check.
        boolean arePushNotificationSupported = getString(Strings.gcm_sender_id_pro).length() != 0;

        if (arePushNotificationSupported) {
            // Token was refreshed: run the topic registration again in the background
            startService(new Intent(this, GCMRegistrationIntentService.class));
        }
    }
}
