/*
 * When an AccountTask finishes with an Exception, it calls one of these two methods.
 */
package com.beldaza.reader.core.task;

public interface AccountCallback {

	void onUserNotFound();

	void onError();

}
