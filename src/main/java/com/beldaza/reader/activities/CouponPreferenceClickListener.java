/*
 * Builds the coupon URL by appending "/user/coupon" to the shop base URL from ShopConfig and opens
 * it with a VIEW intent.
 */
package com.beldaza.reader.activities;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.beldaza.reader.core.util.ShopConfig;

/**
 * Opens the shop's page for redeeming a premium coupon in the browser.
 */
class CouponPreferenceClickListener implements Preference.OnPreferenceClickListener {

	final GeneralSettingsActivity activity;

	CouponPreferenceClickListener(GeneralSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ShopConfig.getShopUrl(activity) + "/user/coupon")));
		// Returning true marks the click as handled, so the preference takes no default action of
		// its own.
		return true;
	}
}
