/*
 * Holds the Android Context that subclasses use to reach their files.
 */
package com.beldaza.reader.core.persistence;

import android.content.Context;

public abstract class BaseStore {

    protected Context context;

    public BaseStore(Context context) {
        this.context = context;
    }
}
