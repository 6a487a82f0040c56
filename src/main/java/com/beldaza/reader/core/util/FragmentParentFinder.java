/*
 * Returns the nearest host of the requested type for a fragment, trying the parent fragment and
 * then the activity; if neither matches, the result is null.
 */
package com.beldaza.reader.core.util;

import android.support.v4.app.Fragment;

public class FragmentParentFinder {

    public static <T> T findHost(Fragment fragment, Class<T> targetClass) {
        Object host = fragment.getParentFragment();

        if (host == null || !targetClass.isInstance(host)) {
            host = fragment.getActivity();

            if (host == null || !targetClass.isInstance(host)) {
                host = null;
            }
        }

        return targetClass.cast(host);
    }
}
