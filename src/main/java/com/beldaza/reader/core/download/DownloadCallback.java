/*
 * Notified by BookDownloadTask of an empty book zip and of an unknown user.
 */
package com.beldaza.reader.core.download;

public interface DownloadCallback {
	void onDownloadFailed(String isbn);
	void onUserNotFound2();
}
