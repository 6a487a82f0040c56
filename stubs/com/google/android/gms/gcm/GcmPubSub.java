/*
 * Stand-in for the push service's topic client (no registry serves it). No network: it keeps the
 * topics each token is subscribed to, so subscribing and unsubscribing can be seen.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps topics in one in-memory set shared by all tokens and makes no network call, unlike the
 * push service's client.
 */
public class GcmPubSub {
    private static GcmPubSub instance;
    private final Set<String> topics = new LinkedHashSet<>();

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public synchronized void subscribe(String token, String topic, Bundle extras) throws IOException {
        check(token, topic);
        topics.add(topic);
    }

    public synchronized void unsubscribe(String token, String topic) throws IOException {
        check(token, topic);
        topics.remove(topic);
    }

    public synchronized Set<String> getTopics() {
        return new LinkedHashSet<>(topics);
    }

    private static void check(String token, String topic) {
        if (token == null || token.isEmpty() || topic == null || !topic.startsWith("/topics/")) {
            throw new IllegalArgumentException("Invalid token or topic: " + topic);
        }
    }
}
