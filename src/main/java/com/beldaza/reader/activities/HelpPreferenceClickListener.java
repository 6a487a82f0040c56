/*
 * Same shape as the coupon listener: the shop base URL from ShopConfig plus "/help", opened with a
 * VIEW intent, with true returned to mark the click handled.
 */
package com.beldaza.reader.activities;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.beldaza.reader.core.util.ShopConfig;

/**
 * Opens the shop's help page in the browser.
 */
class HelpPreferenceClickListener implements Preference.OnPreferenceClickListener {

	final GeneralSettingsActivity activity;

	HelpPreferenceClickListener(GeneralSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ShopConfig.getShopUrl(activity) + "/help")));
		return true;
	}
}
