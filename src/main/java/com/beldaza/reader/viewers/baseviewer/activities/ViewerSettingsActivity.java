/*
 * Viewer settings screen that offers only the options the launching viewer enables and reports
 * which groups of settings changed. The launch extras map each preference key to a boolean; they
 * live in the static intentExtras and survive through the saved instance state. Before API 11 or
 * below extra-large screens, onPostCreate builds one flat list of up to three categories;
 * otherwise headers open the three nested fragments. Both paths use the same static bind methods,
 * which remove disabled options and attach the shared change handler. That handler sets static
 * flags, which back or home return in the result intent.
 */
package com.beldaza.reader.viewers.baseviewer.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.act.AppCompatPreferenceActivity;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.ViewUtil;
import com.beldaza.reader.viewers.baseviewer.BaseViewerXmlResources;
import com.beldaza.reader.viewers.baseviewer.StringResIds;
import com.beldaza.reader.viewers.baseviewer.interfaces.PreferenceActivityAndFragmentCommonInterface;

import java.util.List;

/**
 * Preference activity that also implements the common interface, so the bind methods can find and
 * remove preferences on its own screen just as they do on a fragment's.
 */
@SuppressWarnings({"deprecation", "unchecked"})
public class ViewerSettingsActivity extends AppCompatPreferenceActivity implements PreferenceActivityAndFragmentCommonInterface {

	public static String categoryTextChangedKey = "categoryTextChanged";
	public static String transitionChangedKey = "transitionChanged";
	public static String columnModeChangedKey = "columnModeChanged";
	// A single handler instance is shared by every bound list preference in the activity and in
	// all the fragments.
	private static Preference.OnPreferenceChangeListener preferenceChangeListener = new PreferenceChangeHandler();
	// Set in onCreate and read by the change handler and by the column mode phone check, so it
	// points to the most recently created settings activity.
	static PreferenceActivity instance;
	// Booleans keyed by preference key strings that say which options to offer; a missing key
	// reads as false and hides that option.
	static Bundle intentExtras;
	// Change flags returned to the caller as result extras.
	static boolean textSettingChanged = false;
	static boolean transitionSettingChanged = false;
	static boolean columnModeSettingChanged = false;

	// Masks the screen size bits of the configuration; only the extra-large size class passes, so
	// a plain large screen returns false.
	private static boolean isLargeScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	// Single pane before API 11, which lacks headers and preference fragments, and on any screen
	// smaller than extra large.
	private static boolean isSinglePane(Context context) {
		return Build.VERSION.SDK_INT < 11 || !isLargeScreen(context);
	}

	// Attaches the shared handler and invokes it once with the stored string, or an empty string
	// when nothing is stored, so the summary is filled before any change.
	private static void bindPreferenceSummary(Preference preference) {
		preference.setOnPreferenceChangeListener(preferenceChangeListener);

		preferenceChangeListener.onPreferenceChange(
				preference,
				PreferenceManager.getDefaultSharedPreferences(preference.getContext())
						.getString(preference.getKey(), ""));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Published first, because the change handler and the bind methods reach the activity
		// through this static field.
		instance = this;

		ShopConfig.forcePortrait(this);

		// A missing extras bundle becomes an empty one, so every option reads as disabled instead
		// of failing on null.
		intentExtras = (getIntent().getExtras() != null) ? getIntent().getExtras() : new Bundle();

		if (android.os.Build.VERSION.SDK_INT >= 19) {
			// On API 19 and later this resets the system UI visibility flags to 0, bringing the
			// system bars back to their normal visible state.
			getWindow().getDecorView().setSystemUiVisibility(0);
		}

		AnalyticsTracker.trackScreen(this, ShopConfig.getInstance(this), StringResIds.analytics_screen_reader_epub_settings_expanded);

		applyActivityTheme();

		// Reset on every creation so the result reflects only the changes made in this visit.
		textSettingChanged = false;
		transitionSettingChanged = false;
		columnModeSettingChanged = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The extras are kept under "capacities" so the static copy can be restored if the process
		// is killed while the screen is in the background.
		outState.putParcelable("capacities", intentExtras);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate but before onPostCreate, so the restored extras replace the
		// ones just read from the intent before any preferences are built.
		intentExtras = savedInstanceState.getParcelable("capacities");
	}


	private void applyActivityTheme() {
		ViewUtil.configureActionBar(getSupportActionBar());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The action bar home button returns the change flags just as back does, then finishes;
		// super is still called afterwards.
		switch (item.getItemId()) {
			case android.R.id.home:
				setResult(RESULT_OK, buildResultIntent());
				finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super, which finishes the activity.
		setResult(RESULT_OK, buildResultIntent());
		super.onBackPressed();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		addPreferenceCategories();
	}

	private void addPreferenceCategories() {
		// In multi-pane mode nothing is added here; the fragments opened from the headers build
		// the settings instead.
		if (isSinglePane(this)) {
			// The blank resource is inflated first to give the activity a root preference screen
			// that getDelegate() can add categories to.
			addPreferencesFromResource(BaseViewerXmlResources.pref_blank);
			addTextPreferences();
			addScreenPreferences();
			addReadingInfoPreferences();
		}
	}

	@Override
	protected boolean isValidFragment(String fragmentName) {
		// Only the three nested fragments may be loaded from a header; any other fragment name is
		// rejected.
		return TextPreferenceFragment.class.getName().equals(fragmentName)
				|| ScreenPreferenceFragment.class.getName().equals(fragmentName)
				|| ReadingInfoPreferenceFragment.class.getName().equals(fragmentName);
	}

	@Override
	public boolean onIsMultiPane() {
		// True only when isSinglePane is false, which already implies an extra-large screen, so
		// this is the exact opposite of the single-pane test.
		return isLargeScreen(this) && !isSinglePane(this);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onBuildHeaders(List<Header> target) {
		// Single pane gets no headers and shows the flat list built in onPostCreate.
		if (!isSinglePane(this)) {
			loadHeadersFromResource(BaseViewerXmlResources.pref_headers_viewer, target);
		}
	}

	@Override
	public Preference findPreference2(CharSequence key) {
		// Adapter methods for the common interface, so the static bind methods look up and remove
		// preferences the same way on the activity and on the fragments.
		return findPreference(key);
	}

	@Override
	public PreferenceScreen getDelegate() {
		return getPreferenceScreen();
	}

	private Intent buildResultIntent() {

		// For example, if only the margins changed, categoryTextChanged is true and the other two
		// flags are false.
		Intent intent = new Intent();

		intent.putExtra(categoryTextChangedKey, textSettingChanged);
		intent.putExtra(transitionChangedKey, transitionSettingChanged);
		intent.putExtra(columnModeChangedKey, columnModeSettingChanged);

		return intent;
	}

	private void addTextPreferences() {
		// The category appears if at least one of its four options is enabled; with only line
		// spacing enabled, it holds just that item once binding removes the others.
		if (intentExtras.getBoolean(getString(StringResIds.pref_key_text_category_margins_string), false)
				|| intentExtras.getBoolean(getString(StringResIds.pref_key_text_category_line_spacing_string), false)
				|| intentExtras.getBoolean(getString(StringResIds.pref_key_text_category_alignment_string), false)
				|| intentExtras.getBoolean(getString(StringResIds.pref_key_text_category_column_mode_boolean), false)) {
			PreferenceCategory textCategory = new PreferenceCategory(this);
			textCategory.setTitle(StringResIds.setting_text_category);
			// The category header is added before the resource is inflated, so the inflated items
			// follow it in the same flat list.
			getDelegate().addPreference(textCategory);
			addPreferencesFromResource(BaseViewerXmlResources.pref_viewer_text);
			TextPreferenceFragment.bindTextPreferences(this, this);
		}
	}

	private void addScreenPreferences() {
		if (intentExtras.getBoolean(getString(StringResIds.pref_key_screen_category_page_transition_string), false)) {
			PreferenceCategory screenCategory = new PreferenceCategory(this);
			screenCategory.setTitle(StringResIds.setting_screen_category);
			getDelegate().addPreference(screenCategory);
			addPreferencesFromResource(BaseViewerXmlResources.pref_viewer_screen);
			ScreenPreferenceFragment.bindScreenPreferences(this, this);
		}
	}

	private void addReadingInfoPreferences() {
		if (intentExtras.getBoolean(getString(StringResIds.pref_key_reading_info_category_book_title_boolean), false)
				|| intentExtras.getBoolean(getString(StringResIds.pref_key_reading_info_category_percentage_boolean), false)
				|| intentExtras.getBoolean(getString(StringResIds.pref_key_reading_info_category_pages_until_end_chapter_boolean), false)) {
			PreferenceCategory readingInfoCategory = new PreferenceCategory(this);
			readingInfoCategory.setTitle(StringResIds.setting_reading_information_category);
			getDelegate().addPreference(readingInfoCategory);
			addPreferencesFromResource(BaseViewerXmlResources.pref_viewer_reading_info);
			ReadingInfoPreferenceFragment.bindReadingInfoPreferences(this, this);
		}
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class TextPreferenceFragment extends PreferenceFragment implements PreferenceActivityAndFragmentCommonInterface {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			// Each fragment inflates the same resource as the single-pane path and binds through
			// the shared static method, so both layouts filter options the same way.
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(BaseViewerXmlResources.pref_viewer_text);
			bindTextPreferences(getActivity(), this);
		}

		/**
		 * Walks the four text options in order: each disabled one is removed from the delegate's
		 * root screen, and each enabled list option gets the shared handler with its summary
		 * primed from the stored value.
		 */
		static void bindTextPreferences(Context context, PreferenceActivityAndFragmentCommonInterface prefAct) {
			if (!intentExtras.getBoolean(context.getString(StringResIds.pref_key_text_category_margins_string), false)) {
				Preference margins = prefAct.findPreference2(context.getString(StringResIds.pref_key_text_category_margins_string));
				prefAct.getDelegate().removePreference(margins);
			} else {
				Preference margins = prefAct.findPreference2(context.getString(StringResIds.pref_key_text_category_margins_string));
				margins.setOnPreferenceChangeListener(preferenceChangeListener);
				preferenceChangeListener.onPreferenceChange(margins, PreferenceManager.getDefaultSharedPreferences(margins.getContext()).getString(margins.getKey(), ""));
			}
			if (!intentExtras.getBoolean(context.getString(StringResIds.pref_key_text_category_line_spacing_string), false)) {
				Preference lineSpacing = prefAct.findPreference2(context.getString(StringResIds.pref_key_text_category_line_spacing_string));
				prefAct.getDelegate().removePreference(lineSpacing);
			} else {
				Preference lineSpacing = prefAct.findPreference2(context.getString(StringResIds.pref_key_text_category_line_spacing_string));
				lineSpacing.setOnPreferenceChangeListener(preferenceChangeListener);
				preferenceChangeListener.onPreferenceChange(lineSpacing, PreferenceManager.getDefaultSharedPreferences(lineSpacing.getContext()).getString(lineSpacing.getKey(), ""));
			}
			if (!intentExtras.getBoolean(context.getString(StringResIds.pref_key_text_category_alignment_string), false)) {
				Preference alignment = prefAct.findPreference2(context.getString(StringResIds.pref_key_text_category_alignment_string));
				prefAct.getDelegate().removePreference(alignment);
			} else {
				Preference alignment = prefAct.findPreference2(context.getString(StringResIds.pref_key_text_category_alignment_string));
				alignment.setOnPreferenceChangeListener(preferenceChangeListener);
				preferenceChangeListener.onPreferenceChange(alignment, PreferenceManager.getDefaultSharedPreferences(alignment.getContext()).getString(alignment.getKey(), ""));
			}
			if (!intentExtras.getBoolean(context.getString(StringResIds.pref_key_text_category_column_mode_boolean), false)) {
				Preference columnMode = prefAct.findPreference2(context.getString(StringResIds.pref_key_text_category_column_mode_boolean));
				prefAct.getDelegate().removePreference(columnMode);
			} else {
				// Column mode gets its own listener instead of the shared handler and no summary
				// priming; the phone check reads the static instance, not the context passed in.
				Preference columnMode = prefAct.findPreference2(context.getString(StringResIds.pref_key_text_category_column_mode_boolean));
				// only show this option on non-phone devices
				if (ShopConfig.isPhoneLayout(instance)) {
					prefAct.getDelegate().removePreference(columnMode);
				} else {
					columnMode.setOnPreferenceChangeListener(new ColumnModeChangeListener());
				}
			}
		}

		@Override
		public Preference findPreference2(CharSequence key) {
			return findPreference(key);
		}

		@Override
		public PreferenceScreen getDelegate() {
			return getPreferenceScreen();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class ScreenPreferenceFragment extends PreferenceFragment implements PreferenceActivityAndFragmentCommonInterface {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(BaseViewerXmlResources.pref_viewer_screen);
			bindScreenPreferences(getActivity(), this);
		}

		/**
		 * Keeps page transition only when it is enabled, attaching the shared handler and priming
		 * its summary; otherwise removes it.
		 */
		static void bindScreenPreferences(Context context, PreferenceActivityAndFragmentCommonInterface prefAct) {
			if (!intentExtras.getBoolean(context.getString(StringResIds.pref_key_screen_category_page_transition_string), false)) {
				Preference pageTransition = prefAct.findPreference2(context.getString(StringResIds.pref_key_screen_category_page_transition_string));
				prefAct.getDelegate().removePreference(pageTransition);
			} else {
				Preference pageTransition = prefAct.findPreference2(context.getString(StringResIds.pref_key_screen_category_page_transition_string));
				pageTransition.setOnPreferenceChangeListener(preferenceChangeListener);
				preferenceChangeListener.onPreferenceChange(pageTransition, PreferenceManager.getDefaultSharedPreferences(pageTransition.getContext()).getString(pageTransition.getKey(), ""));
			}
		}

		@Override
		public Preference findPreference2(CharSequence key) {
			return findPreference(key);
		}

		@Override
		public PreferenceScreen getDelegate() {
			return getPreferenceScreen();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class ReadingInfoPreferenceFragment extends PreferenceFragment implements PreferenceActivityAndFragmentCommonInterface {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(BaseViewerXmlResources.pref_viewer_reading_info);
			bindReadingInfoPreferences(getActivity(), this);
		}

		/**
		 * Only removes disabled reading information options; enabled ones are kept with no
		 * listener or summary setup, so changing them sets no change flag.
		 */
		static void bindReadingInfoPreferences(Context context, PreferenceActivityAndFragmentCommonInterface prefAct) {
			if (!intentExtras.getBoolean(context.getString(StringResIds.pref_key_reading_info_category_book_title_boolean), false)) {
				Preference bookTitle = prefAct.findPreference2(context.getString(StringResIds.pref_key_reading_info_category_book_title_boolean));
				prefAct.getDelegate().removePreference(bookTitle);
			}
			if (!intentExtras.getBoolean(context.getString(StringResIds.pref_key_reading_info_category_percentage_boolean), false)) {
				Preference percentage = prefAct.findPreference2(context.getString(StringResIds.pref_key_reading_info_category_percentage_boolean));
				prefAct.getDelegate().removePreference(percentage);
				percentage.setOnPreferenceChangeListener(new RejectChangeListener());
			}
			if (!intentExtras.getBoolean(context.getString(StringResIds.pref_key_reading_info_category_pages_until_end_chapter_boolean), false)) {
				Preference pagesUntilEndOfChapter = prefAct.findPreference2(context.getString(StringResIds.pref_key_reading_info_category_pages_until_end_chapter_boolean));
				prefAct.getDelegate().removePreference(pagesUntilEndOfChapter);
			}
		}

		@Override
		public Preference findPreference2(CharSequence key) {
			return findPreference(key);
		}

		@Override
		public PreferenceScreen getDelegate() {
			return getPreferenceScreen();
		}
	}
}
