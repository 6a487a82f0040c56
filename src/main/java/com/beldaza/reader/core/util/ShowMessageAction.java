/*
 * A Runnable that writes a debug log line with the dialog title when it runs, such as "Message
 * read: Welcome" under the tag ViewUtil.
 */
package com.beldaza.reader.core.util;

import android.content.Context;
import android.util.Log;

/**
 * The OK action of a message dialog: it notes which message was read.
 */
class ShowMessageAction implements Runnable {
    private final Context context;
    private final String title;

    ShowMessageAction(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    @Override
    public void run() {
        Log.d("ViewUtil", "Message read: " + title);
    }
}
