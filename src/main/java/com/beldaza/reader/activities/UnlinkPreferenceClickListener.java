/*
 * One object plays three roles. The preference click asks for confirmation and passes itself as
 * the Runnable to run on confirm. That run starts a LibraryFetchTask with this object as its
 * listener. A successful fetch and an unknown user both end in logout and the login screen, while
 * an error changes nothing.
 */
package com.beldaza.reader.activities;

import android.content.Intent;
import android.preference.Preference;

import com.beldaza.reader.StringResources;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.sync.refresh.LibraryFetchListener;
import com.beldaza.reader.core.sync.refresh.LibraryFetchTask;
import com.beldaza.reader.core.util.ViewUtil;

/**
 * After confirmation, unlinks the device from the account on the server, then logs out and goes
 * back to the login screen. A failed unlink keeps the user logged in.
 */
class UnlinkPreferenceClickListener implements Preference.OnPreferenceClickListener, Runnable, LibraryFetchListener {

	final GeneralSettingsActivity activity;

	UnlinkPreferenceClickListener(GeneralSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		ViewUtil.confirmRes(activity, StringResources.unlink_device_confirmation, this);
		return true;
	}

	@Override
	public void run() {
		// The task's outcome comes back through onFetched, onUserNotFound or onError on this same
		// object.
		new LibraryFetchTask(activity, this, null).runTask();
	}

	@Override
	public void onFetched() {
		User.getInstance().logout(activity);
		Intent intent = new Intent(activity, LoginActivity.class);
		// Clearing the task drops the settings screens, so Back cannot return to a logged-out
		// session.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void onUserNotFound() {
		// A user the server no longer knows is treated like a successful unlink.
		onFetched();
	}

	@Override
	public void onError() {
	}
}
