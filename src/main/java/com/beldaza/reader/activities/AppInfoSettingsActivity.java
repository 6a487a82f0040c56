/*
 * Builds a read-only information screen as a preference list. onCreate fixes the orientation,
 * styles the action bar, stores the activity in the static context and records an analytics screen
 * view. onPostCreate then removes the list's side padding and calls populateAppInfo. That method
 * inflates the preference XML and writes each value (app name, installation id, version, storage
 * used, device storage) into a row summary. On debuggable builds it also appends extra rows built
 * by createInfoPreference. The static context must be assigned in onCreate because populateAppInfo
 * reads it.
 */
package com.beldaza.reader.activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.beldaza.reader.BoolResources;
import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.StringResources;
import com.beldaza.reader.XmlIds;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.act.AppCompatPreferenceActivity;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.reading.InstallSecurity;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.IoUtil;
import com.beldaza.reader.core.util.ViewUtil;

import java.util.ArrayList;

public class AppInfoSettingsActivity extends AppCompatPreferenceActivity {

	/**
	 * Holds the activity itself, assigned in onCreate, so it always refers to the most recently
	 * created instance.
	 */
	private static Context sContext;
	private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new SummaryChangeListener();

	/**
	 * Masks screenLayout down to its size bits and compares them with the extra-large constant;
	 * the size constants rise with size, so >= also accepts any larger bucket.
	 */
	private static boolean isLargeScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * Ignores its argument and returns true, so populateAppInfo always builds the list and
	 * onIsMultiPane always answers false.
	 */
	private static boolean isSinglePaneLayout(Context activityUsed) {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShopConfig.forcePortrait(this);
		setupActionBar();
		// This must run before onPostCreate, because populateAppInfo reads resources, the package
		// name and storage through this field.
		sContext = this;
		AnalyticsTracker.trackScreen(this, ShopConfig.getInstance(this), StringResources.analytics_screen_settings_information);
	}

	private void setupActionBar() {
		ViewUtil.configureActionBar(getSupportActionBar2());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action bar's up arrow closes the screen; the call still falls through to the
			// superclass, whose return value is passed back.
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// android.R.id.list is the ListView a PreferenceActivity hosts, and the null check covers
		// a content view without one. Only left and right padding are zeroed on it and its parent,
		// so rows span the full width while vertical padding stays.
		View view = findViewById(android.R.id.list);
		if (null != view) {
			view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			viewGroup.setPadding(0, viewGroup.getPaddingTop(), 0, viewGroup.getPaddingBottom());
		}
		populateAppInfo();
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both animations removes the exit transition, so every route that finishes
		// the screen, including the up arrow, closes it without animation.
		overridePendingTransition(0, 0);
	}

	private void populateAppInfo() {
		if (isSinglePaneLayout(this)) {
			addPreferencesFromResource(XmlIds.pref_app_info_configuration);
			getPreferenceScreen();
			Resources resources = sContext.getResources();
			// Resolves "app_name" by name at runtime within this package's string resources
			// instead of through a generated id.
			String appName = resources.getText(resources.getIdentifier("app_name", "string", sContext.getPackageName())).toString();

			String account = InstallSecurity.getInstallationId();
			String appVersion = getAppVersionName(sContext);

			// Stays empty for a logged-out user, so the storage row then shows a blank summary.
			String storage = "";

			if (User.getInstance().isLoggedIn()) {
				// Adds up the byte size of the user's app data directory; Formatter turns it into
				// a unit-suffixed string such as "1.23 MB".
				long items = IoUtil.getTotalSize(User.getInstance().getAppDataDir(sContext));
				storage = Formatter.formatFileSize(sContext, items);
			}

			// Each key must exist in pref_app_info_configuration, since the looked-up preference
			// is used without a null check.
			Preference preference = findPreference(getString(StringResources.pref_key_app_info_category_app_name_string));
			preference.setSummary(appName);
			preference = findPreference(getString(StringResources.pref_key_app_info_category_account_id_string));
			preference.setSummary(account);
			preference = findPreference(getString(StringResources.pref_key_app_info_category_version_string));
			preference.setSummary(appVersion);
			preference = findPreference(getString(StringResources.pref_key_app_info_category_storage_string));
			preference.setSummary(storage);
			preference = findPreference(getString(StringResources.pref_key_app_info_category_device_storage_string));
			String deviceStorage = User.getInstance().formatSpace(2, sContext);
			preference.setSummary(deviceStorage);
			// Debug-only info
			if (ShopConfig.getInstance(this).isDebuggable()) {
				// Rows are collected first and then appended in list order to the group found by
				// key, so they appear after the rows defined in the XML.
				ArrayList<Preference> preferences = new ArrayList<>();
				// The cast requires this key to name a PreferenceGroup, such as a category, in the
				// XML.
				PreferenceGroup category = (PreferenceGroup) findPreference(getString(StringResources.pref_key_app_info_category_group));
				// The build time and commit values are fixed literals here; they are not read at
				// runtime.
				preferences.add(createInfoPreference("build_time", "Thu Mar 17 13:01:31 UTC 2016"));
				preferences.add(createInfoPreference("git_sha", "3f80776"));
				preferences.add(createInfoPreference("analytics_appName", getString(StringResources.analytics_appName)));
				preferences.add(createInfoPreference("analytics_tracking_id", getString(StringResources.analytics_tracking_id)));
				preferences.add(createInfoPreference("isIBiblio", String.valueOf(getResources().getBoolean(BoolResources.isIBiblio))));
				// These calls go to the util package's ShopConfig, a different class from the
				// imported core ShopConfig, which is why the name is fully qualified.
				preferences.add(createInfoPreference("landingPageURL", com.beldaza.reader.core.util.ShopConfig.getLandingUrl(this)));
				preferences.add(createInfoPreference("webservicesURL", com.beldaza.reader.core.util.ShopConfig.getServicesUrl()));
				preferences.add(createInfoPreference("shopURL", com.beldaza.reader.core.util.ShopConfig.getShopUrl(this)));
				preferences.add(createInfoPreference("has_ratings_enabled", String.valueOf(getResources().getBoolean(BoolResources.has_ratings_enabled))));
				preferences.add(createInfoPreference("shop", getString(StringResources.shop)));
				preferences.add(createInfoPreference("shop_supported_locales", getString(StringResources.shop_supported_locales)));
				preferences.add(
						createInfoPreference("shop_has_premium_catalog", String.valueOf(getResources().getBoolean(BoolResources.shop_has_premium_catalog))));

				for (Preference each : preferences)
					category.addPreference(each);
			}
		}
	}

	@Override
	public boolean onIsMultiPane() {
		return isLargeScreen(this) && !isSinglePaneLayout(this);
	}

	/**
	 * Returns the manifest versionName, or the empty string if the package lookup throws
	 * NameNotFoundException.
	 */
	private String getAppVersionName(Context c) {
		String appVersion = "";
		try {
			appVersion = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersion;
	}

	/**
	 * Builds a row with key as its title and value as its summary. setSelectable(false) makes taps
	 * do nothing, and the custom layout matches the other rows.
	 */
	private Preference createInfoPreference(String key, String value) {
		Preference preference = new Preference(this);
		preference.setTitle(key);
		preference.setSummary(value);
		preference.setSelectable(false);
		preference.setLayoutResource(LayoutIds.pref_item_layout);
		return preference;
	}
}
