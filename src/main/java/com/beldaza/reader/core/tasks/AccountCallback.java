/*
 * Receives the result of an account load: the account or an error code.
 */
package com.beldaza.reader.core.tasks;

import com.beldaza.reader.core.model.Account;

public interface AccountCallback {
    void onAccountLoaded(Account account);

    void onAccountError(String error);
}
