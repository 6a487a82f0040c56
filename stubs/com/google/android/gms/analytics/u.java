/*
 * Stand-in for the analytics SDK's tracker under the shortened name the app calls:
 * a(key, value) sets a value, b(name) sets the app name.
 */
package com.google.android.gms.analytics;

public class u extends Tracker {

    public void a(String key, String value) {
        set(key, value);
    }

    public void b(String appName) {
        set("&an", appName);
    }
}
