/*
 * Stand-in for the crash reporter's client constructor: takes the context, the API key and the
 * metadata sent with every report.
 */
package com.a.a;

import android.content.Context;

public class a extends d {
    private final String apiKey;
    private final f metadata;

    public a(Context context, String apiKey, f metadata) {
        this.apiKey = apiKey;
        this.metadata = metadata;
    }

    public String getApiKey() {
        return apiKey;
    }

    public f getMetadata() {
        return metadata;
    }
}
