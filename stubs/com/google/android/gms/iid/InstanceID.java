/*
 * Stand-in for the push service's instance id (no registry serves it). No network: the token is
 * made on the device from the sender id and stays the same for that sender.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Derives tokens locally from a random per-process id, where the push service fetches them online.
 */
public class InstanceID {
    private static InstanceID instance;
    private final String id = UUID.randomUUID().toString();

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID();
        }
        return instance;
    }

    public String getToken(String senderId, String scope, Bundle options) throws IOException {
        if (senderId == null || senderId.isEmpty()) {
            throw new IOException("MISSING_SENDER");
        }
        return UUID.nameUUIDFromBytes((id + ":" + senderId + ":" + scope).getBytes()).toString();
    }
}
