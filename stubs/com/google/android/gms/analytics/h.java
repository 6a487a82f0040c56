/*
 * Stand-in for the analytics SDK's entry point under the shortened name the app calls:
 * a(context) gives the instance, a(configRes) the tracker of that configuration (one per
 * configuration), g() the logger whose a(level) sets the log level. Nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class h {
    private static h instance;
    private final Map<Integer, u> trackers = new HashMap<>();
    private final Logger logger = new Logger();

    public static synchronized h a(Context context) {
        if (instance == null) {
            instance = new h();
        }
        return instance;
    }

    public synchronized u a(int configRes) {
        u tracker = trackers.get(configRes);
        if (tracker == null) {
            tracker = new u();
            trackers.put(configRes, tracker);
        }
        return tracker;
    }

    public Logger g() {
        return logger;
    }

    public static class Logger {
        private int level;

        public void a(int level) {
            this.level = level;
        }
    }
}
