/*
 * Stand-in for the crash reporter's client constructor: it sends nothing, so it needs neither the
 * API key nor the metadata it is given.
 */
package com.a.a;

import android.content.Context;

public class a extends d {
    public a(Context context, String apiKey, f metadata) {
    }
}
