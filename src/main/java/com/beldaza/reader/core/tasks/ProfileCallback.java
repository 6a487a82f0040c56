/*
 * Receives the user PIN data from a profile load, or an error code.
 */
package com.beldaza.reader.core.tasks;

import com.beldaza.reader.core.model.UserPin;

public interface ProfileCallback {
    void onProfileLoaded(UserPin profile);

    void onProfileError(String error);
}
