/*
 * Shows the main settings list. onCreate fixes the orientation, configures the action bar, stores
 * the activity in appContext and logs an analytics screen view. onPostCreate removes the list's
 * side padding and calls populateSettings. That method inflates the preference XML and fills the
 * language picker from the shop's supported locales. It also attaches click listeners to the
 * feedback, help, delete-all-books, coupon, unlink and unsubscribe rows, removing any row that a
 * resource flag or the user's state rules out. sendFeedbackEmail composes the support mail with
 * app, device and storage details.
 */
package com.beldaza.reader.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.beldaza.reader.BoolResources;
import com.beldaza.reader.StringResources;
import com.beldaza.reader.XmlIds;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.act.AppCompatPreferenceActivity;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.MailComposer;
import com.beldaza.reader.core.util.ViewUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Settings screen presenting the general application preferences as a single list.
 */
public class GeneralSettingsActivity extends AppCompatPreferenceActivity {

	/**
	 * Assigned to this activity in onCreate; populateSettings reads the supported locales through
	 * it, so onCreate must run first.
	 */
	static Context appContext;

	/**
	 * Change listener bound to the language preference.
	 */
	private static Preference.OnPreferenceChangeListener languageChangeListener = new LanguagePreferenceChangeListener();

	/**
	 * Helper method to determine if the device has an extra-large screen.
	 */
	private static boolean isLargeScreen(Context context) {
		// Masks screenLayout down to its size bits; the size constants rise with size, so >= also
		// matches any bucket larger than extra-large.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * Ignores its argument and returns true, so populateSettings always builds the list and
	 * onIsMultiPane is false on every screen.
	 */
	private static boolean isSinglePaneLayout(Context activityUsed) {
		return true;
	}

	/**
	 * Attaches the language change listener to a preference and triggers it
	 * immediately with the preference's currently stored value.
	 *
	 * @see #languageChangeListener
	 */
	private static void bindLanguageSummary(Preference preference) {
		// Set the listener to watch for value changes.
		preference.setOnPreferenceChangeListener(languageChangeListener);

		// Trigger the listener immediately with the preference's current value
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
		// Reads the string stored under the preference's key, or "" when none is stored, and
		// passes it to the listener as if it were a newly chosen value.
		languageChangeListener.onPreferenceChange(preference, preferences.getString(preference.getKey(), ""));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShopConfig.forcePortrait(this);
		initPreferenceScreen();
		// Assigned after the action bar setup but before onPostCreate, where populateSettings uses
		// it.
		appContext = this;
		AnalyticsTracker.trackScreen(this, ShopConfig.getInstance(this),
				StringResources.analytics_screen_settings_main);
	}

	private void initPreferenceScreen() {
		ViewUtil.configureActionBar(getSupportActionBar2());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up arrow closes the screen; the superclass still handles the item and its return
			// value is passed back.
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		View view = findViewById(android.R.id.list);
		if (null != view) {
			// Zeroes only the horizontal padding of the list and its parent, so rows reach the
			// screen edges while vertical spacing stays.
			view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			viewGroup.setPadding(0, viewGroup.getPaddingTop(), 0, viewGroup.getPaddingBottom());
		}
		populateSettings();
	}

	private void populateSettings() {
		if (isSinglePaneLayout(this)) {
			addPreferencesFromResource(XmlIds.pref_general_configuration);
			ListPreference languagePreference = (ListPreference) findPreference(getString(StringResources.pref_key_language_string));
			Locale[] locales = ShopConfig.getInstance(appContext).getSupportedLocales();
			// With one supported locale or none there is nothing to choose, so the else branch
			// removes the language row entirely.
			if (locales.length > 1) {
				ArrayList<CharSequence> entries = new ArrayList<>();
				ArrayList<CharSequence> values = new ArrayList<>();
				// Entries hold display labels and values hold codes, kept index-aligned and led by
				// the "system_default" pseudo-value. For example, locales es and en give values
				// [system_default, es, en] with labels from languageLabel.
				entries.add(languageLabel("system_default"));
				values.add("system_default");
				for (int i = 0; i < locales.length; i++) {
					entries.add(languageLabel(locales[i].getLanguage()));
					values.add(locales[i].getLanguage());
				}
				// toArray fills the presized array it is given and returns it.
				CharSequence[] foo = new CharSequence[entries.size()];
				CharSequence[] bar = new CharSequence[values.size()];
				foo = entries.toArray(foo);
				bar = values.toArray(bar);
				languagePreference.setEntries(foo);
				languagePreference.setEntryValues(bar);
				// The picker's initial value comes from User.getPreferredLanguage.
				String value = User.getInstance().getPreferredLanguage();
				// ListPreference.setValue also persists the value under the preference key, so
				// bindLanguageSummary below reads this same value back from the default
				// SharedPreferences.
				languagePreference.setValue(value);
				languagePreference.setSummary(languageLabel(value));
				bindLanguageSummary(findPreference(getString(StringResources.pref_key_language_string)));
			} else {
				PreferenceScreen preferenceScreen = getPreferenceScreen();
				preferenceScreen.removePreference(languagePreference);
			}

			Preference sendFeedbackPreference = findPreference(getString(StringResources.pref_key_send_feedback));
			sendFeedbackPreference.setOnPreferenceClickListener(new FeedbackPreferenceClickListener(this));

			Preference helpPreference = findPreference(getString(StringResources.pref_key_help));
			// The help row stays, with its listener, only when the has_help boolean resource is
			// true.
			if (getResources().getBoolean(BoolResources.has_help)) {
				helpPreference.setOnPreferenceClickListener(new HelpPreferenceClickListener(this));
			} else {
				PreferenceScreen preferenceScreen = getPreferenceScreen();
				preferenceScreen.removePreference(helpPreference);
			}

			Preference deletePreference = findPreference(getString(StringResources.pref_key_remove_books_string));
			deletePreference.setOnPreferenceClickListener(new DeleteAllBooksPreferenceClickListener(this));

			Preference redeemCouponPreference = findPreference(getString(StringResources.pref_key_redeem_coupon_string));
			// Coupon redemption is offered only when the shop has a premium catalog.
			if (getResources().getBoolean(BoolResources.shop_has_premium_catalog)) {
				redeemCouponPreference.setOnPreferenceClickListener(new CouponPreferenceClickListener(this));
			} else {
				PreferenceScreen preferenceScreen = getPreferenceScreen();
				preferenceScreen.removePreference(redeemCouponPreference);
			}

			Preference unlinkPreference = findPreference(getString(StringResources.pref_key_unlink_string));
			unlinkPreference.setOnPreferenceClickListener(new UnlinkPreferenceClickListener(this));

			Preference unsubscriptionPreference = findPreference(getString(StringResources.pref_key_unsubscribe_string));
			// Unsubscribe needs both the premium catalog flag and a subscribed user. This is
			// checked once while the list is built, so the row does not follow a subscription
			// change made while the screen is open.
			if (getResources().getBoolean(BoolResources.shop_has_premium_catalog) && User.getInstance().isSubscribed()) {
				unsubscriptionPreference.setOnPreferenceClickListener(new UnsubscribePreferenceClickListener(this));
			} else {
				PreferenceScreen preferenceScreen = getPreferenceScreen();
				preferenceScreen.removePreference(unsubscriptionPreference);
			}
		}
	}

	/**
	 * The body begins with three blank lines for the user's own text. An indented block of
	 * label-value lines follows: app name, version, Build.MODEL, the literal "Android",
	 * Build.VERSION.RELEASE, screen width x height in pixels, and storage text. The sender label,
	 * recipient and subject all come from string resources.
	 */
	public void sendFeedbackEmail(Context context) {
		String appVersion = getAppVersionName(context);
		Display display = this.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// getSize reports the display's usable area in pixels, which can leave out system bars and
		// so be smaller than the physical resolution.
		display.getSize(size);

		String storageSpace = User.getInstance().formatSpace(2, context);

		MailComposer.sendEmail(context, getString(StringResources.dialog_mail_user_feedback_email_send_from),
			new String[]{getString(StringResources.feedback_email)}, getString(StringResources.dialog_mail_user_feedback_subject),
			"\n" + "\n" + "\n"
				+ getString(StringResources.dialog_mail_user_feedback_email_additional_information) + ":" + "\n        "
				+ getString(StringResources.dialog_mail_user_feedback_email_name_of_app) + ": "
				+ getString(StringResources.app_name) + "\n        "
				+ getString(StringResources.dialog_mail_user_feedback_email_app_version) + ": "
				+ appVersion + "\n        "
				+ getString(StringResources.dialog_mail_user_feedback_email_device) + ": " + Build.MODEL + "\n        "
				+ getString(StringResources.dialog_mail_user_feedback_email_os) + ": Android\n        "
				+ getString(StringResources.dialog_mail_user_feedback_email_os_version) + ": " + Build.VERSION.RELEASE
				+ "\n        "
				+ getString(StringResources.dialog_mail_user_feedback_email_screen_size) + ": " + size.x + " x " + size.y + "\n        "
				+ getString(StringResources.dialog_mail_user_feedback_email_storage_space_available) + ": "
				+ storageSpace);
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

	@Override
	public boolean onIsMultiPane() {
		// Because isSinglePaneLayout returns true, this is false even on extra-large screens, so
		// the framework keeps a single list.
		return isLargeScreen(this) && !isSinglePaneLayout(this);
	}

	/**
	 * Maps "system_default" and the five language codes held in string resources to their display
	 * names. An id that matches none of them is returned unchanged, so the picker then shows the
	 * raw code.
	 */
	private String languageLabel(String id) {
		if (id.equals("system_default")) {
			id = getString(StringResources.lang_system_default);
		} else if (id.equals(getString(StringResources.lang_es_code))) {
			id = getString(StringResources.lang_es);
		} else if (id.equals(getString(StringResources.lang_en_code))) {
			id = getString(StringResources.lang_en);
		} else if (id.equals(getString(StringResources.lang_ca_code))) {
			id = getString(StringResources.lang_ca);
		} else if (id.equals(getString(StringResources.lang_eu_code))) {
			id = getString(StringResources.lang_eu);
		} else if (id.equals(getString(StringResources.lang_gl_code))) {
			id = getString(StringResources.lang_gl);
		}
		return id;
	}
}
