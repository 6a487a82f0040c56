/*
 * Provides a toolbar icon that opens a popup panel of reader settings: font type, font size,
 * brightness, reading mode, page transition and orientation lock, plus a see-more entry.
 * onCreateActionView builds the icon and the panel, binds each control to a listener object that
 * receives this provider, and hides controls according to a shared capabilities Bundle. Each time
 * the popup opens, the stored SharedPreferences values are pushed back into the controls while
 * updatingSettings is false, and the flag is set to true afterwards. Package-private fields such
 * as context, preferences and listener are read by listener classes like OrientationCheckListener.
 */
package com.beldaza.reader.viewers.baseviewer.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ActionProvider;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.viewers.baseviewer.ArrayResources;
import com.beldaza.reader.viewers.baseviewer.BaseViewerIds;
import com.beldaza.reader.viewers.baseviewer.BaseViewerLayouts;
import com.beldaza.reader.viewers.baseviewer.DrawableResources;
import com.beldaza.reader.viewers.baseviewer.StringResIds;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Action Provider for the EPUB viewer options
 * <p/>
 */
public class QuickSettingsActionProvider extends ActionProvider  {

    // Parameters
    Context context;

    // Auxiliary UI elements
    private PopupWindow popupWindow;

    // Listener for control events
    QuickSettingsCallback listener;

    // UI elements
    private LinearLayout seeMoreLayout;

    private Spinner fontTypeSpinner;
    /**
     * Each control has a container and a separator view. updateVisibility always shows or hides
     * the two together, so no stray divider is left behind a hidden control.
     */
    private View fontTypeContainer;
    private View fontTypeSeparator;

    private SeekBar brightnessSeekBar;
    CheckBox brightnessAutoCheckBox;
    private View brightnessContainer;
    private View brightnessSeparator;

    private SeekBar fontSizeSeekBar;
    CheckBox fontSizeAutoCheckBox;
    private View fontSizeContainer;
    private View fontSizeSeparator;

    private Spinner pageTransitionSpinner;
    private View pageTransitionContainer;
    private View pageTransitionSeparator;

    private CheckBox orientationCheckBox;
    private View orientationContainer;
    private View orientationSeparator;

    /**
     * Day, night and beige are toggle buttons inside a RadioGroup. selectReadingMode checks one of
     * them by id, and each button also gets its own click listener.
     */
    RadioGroup readingModeGroup;
    ToggleButton dayButton;
    ToggleButton nightButton;
    ToggleButton beigeButton;
    private View readingModeSeparator;

    private View actionView;
    private View panelView;

    // Used to avoid messing with the listener when setting values
    boolean updatingSettings = false;

    boolean settingsDirty = false;

    boolean settingsLoaded = false;

    /**
     * This field is static, so every provider instance reads the same Bundle. setCapacities
     * replaces it, but the controls only pick it up when updateVisibility runs from
     * onCreateActionView.
     */
    private static Bundle capacities = new Bundle();

    private boolean pendingRefresh = false;

    // Default SharedPreferences of the application
    SharedPreferences preferences;

    /**
     * The constructor only stores the context. The widgets, panel and preferences stay null until
     * onCreateActionView runs, so togglePopup and the control listeners depend on that call having
     * happened first.
     */
    public QuickSettingsActionProvider(Context context) {
        super(context);

        this.context = context;
    }

    @Override
    public boolean hasSubMenu() {
        // Returning false means no submenu is built, so taps are handled only by the custom action
        // view.
        return false;
    }

    @Override
    public View onCreateActionView() {

        LayoutInflater inflater = LayoutInflater.from(context);

        // Create the image view for the ActionBar
        ImageView image = new ImageView(context);

        // The icon height is read from the theme's actionBarSize attribute so it matches the bar.
        // getDimensionPixelSize yields -1 if the attribute cannot be resolved, and -1 as a layout
        // height is the same value as MATCH_PARENT.
        int abSize[] = new int[] {android.R.attr.actionBarSize};
        TypedValue tv = new TypedValue ();
        TypedArray ta = context.obtainStyledAttributes (tv.resourceId, abSize);
        int h = ta.getDimensionPixelSize (0, -1);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h);
        image.setLayoutParams(params);
        image.setImageDrawable(context.getResources().getDrawable(DrawableResources.ic_action_txt));
        // Padding is in pixels: 20 on the left and on the right widens the touch area around the
        // icon.
        image.setPadding(20, 0, 20, 0);
        // The click listener only calls back into handleActionClick, so all popup logic stays in
        // this class.
        image.setOnClickListener(new ActionViewClickListener(this));
        // actionView is the anchor that togglePopup later passes to showAsDropDown.
        this.actionView = image;

        // Create the UI elements in the action view
        // Inflate the layout
        this.panelView = inflater.inflate(BaseViewerLayouts.quick_settings_action_provider, null);

        // Get the default shared preferences
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Find its UI elements
        this.fontTypeSpinner = (Spinner) panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_font_type_spinner);
        this.brightnessSeekBar = (SeekBar) panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_brightness_seek_bar);
        this.brightnessAutoCheckBox = (CheckBox) panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_brightness_auto_check_box);
        this.fontSizeSeekBar = (SeekBar) panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_font_size_seek_bar);
        this.fontSizeAutoCheckBox = (CheckBox) panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_font_size_auto_check_box);
        this.pageTransitionSpinner = (Spinner) panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_page_transition_spinner);
        this.orientationCheckBox = (CheckBox) panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_orientation_checkbox);
        this.readingModeGroup = (RadioGroup) panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_reading_mode_toggle_group);
        this.dayButton = (ToggleButton) panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_reading_mode_day_button);
        this.nightButton = (ToggleButton) panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_reading_mode_night_button);
        this.beigeButton = (ToggleButton) panelView.findViewById(
                BaseViewerIds.viewer_settings_action_provider_reading_mode_beige_button);
        this.seeMoreLayout = (LinearLayout) panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_see_more_settings_layout);

        this.fontTypeContainer = panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_font_type_spinner_container);
        this.fontTypeSeparator = panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_font_type_spinner_container_separator);

        this.brightnessContainer = panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_brightness_seek_bar_container);
        this.brightnessSeparator = panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_brightness_seek_bar_container_separator);

        this.fontSizeContainer = panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_font_size_seek_bar_container);
        this.fontSizeSeparator = panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_font_size_seek_bar_container_separator);

        this.pageTransitionContainer = panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_page_transition_spinner_container);
        this.pageTransitionSeparator = panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_page_transition_spinner_container_separator);

        this.orientationContainer = panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_orientation_checkbox_container);
        this.orientationSeparator = panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_orientation_checkbox_container_separator);

        this.readingModeSeparator = panelView.findViewById(
            BaseViewerIds.viewer_settings_action_provider_reading_mode_toggle_group_separator);

        // Font types
        this.setupFontTypeSpinner();

        // Brightness
        this.setupBrightnessSeekBar();

        // Font size
        this.setupFontSizeSeekBar();

        // Reading mode
        this.setupReadingModeButtons();

        // Page transition
        this.setupPageTransitionSpinner();

        // Orientation lock
        this.setupOrientationCheckBox();

        // See more settings button
        this.setupSeeMoreListener();

        // Update visibility
        updateVisibility(capacities);

        // The returned view is the same ImageView stored in actionView, so the toolbar item and
        // the popup anchor are one view.
        return image;
    }

    /**
     * Method for setting the action listener
     *
     * @param listener The action listener
     */
    public void setEpubSettingsActionProviderListener(QuickSettingsCallback listener) {
        // The listener may be left null. Every use in this class and in OrientationCheckListener
        // checks for null before calling it.
        this.listener = listener;
    }

    /**
     * Method for setting the viewer capacities
     *
     * @param caps Bundle containing the capabilities
     */
    public void setCapacities(Bundle caps) {
        capacities = caps;
    }

    /**
     * A capability missing from the Bundle counts as false, so an empty Bundle hides every
     * section, including see-more. Each capability key is the same string resource used as that
     * setting's preference key.
     */
    private void updateVisibility(Bundle caps) {

        // Font type
        boolean enableFontType = caps.getBoolean(context.getString(
            StringResIds.pref_key_font_type_string), false);
        int visibility = enableFontType ? View.VISIBLE : View.GONE;
        this.fontTypeContainer.setVisibility(visibility);
        this.fontTypeSeparator.setVisibility(visibility);

        // Font size
        boolean enableFontSize = caps.getBoolean(context.getString(
            StringResIds.pref_key_font_size_int), false);
        visibility = enableFontSize ? View.VISIBLE : View.GONE;
        this.fontSizeContainer.setVisibility(visibility);
        this.fontSizeSeparator.setVisibility(visibility);

        // Brightness
        boolean enableBrightness = caps.getBoolean(context.getString(
            StringResIds.pref_key_brightness_float), false);
        visibility = enableBrightness ? View.VISIBLE : View.GONE;
        this.brightnessContainer.setVisibility(visibility);
        this.brightnessSeparator.setVisibility(visibility);

        // Reading mode
        boolean enableReadingModeDay = caps.getBoolean(context.getString(
                StringResIds.pref_key_reading_mode_day_string), false);
        visibility = enableReadingModeDay ? View.VISIBLE : View.GONE;
        this.dayButton.setVisibility(visibility);

        boolean enableReadingModeNight = caps.getBoolean(context.getString(
                StringResIds.pref_key_reading_mode_night_string), false);
        visibility = enableReadingModeNight ? View.VISIBLE : View.GONE;
        this.nightButton.setVisibility(visibility);

        boolean enableReadingModeBeige = caps.getBoolean(context.getString(
                StringResIds.pref_key_reading_mode_beige_string), false);
        visibility = enableReadingModeBeige ? View.VISIBLE : View.GONE;
        this.beigeButton.setVisibility(visibility);

        // Hide only if all buttons are set to GONE
        visibility = (enableReadingModeDay || enableReadingModeNight || enableReadingModeBeige) ?
                View.VISIBLE : View.GONE;
        // The group is hidden only when all three modes are off. For example, with day and beige
        // enabled and night disabled, the night button is GONE while the group and its separator
        // stay visible.
        this.readingModeGroup.setVisibility(visibility);
        this.readingModeSeparator.setVisibility(visibility);

        // Orientation lock
        boolean enableOrientationLock = caps.getBoolean(context.getString(
            StringResIds.pref_key_screen_category_orientation_blocked_boolean), false);
        visibility = enableOrientationLock ? View.VISIBLE : View.GONE;
        this.orientationContainer.setVisibility(visibility);
        this.orientationSeparator.setVisibility(visibility);

        // Page transition
        boolean seeMoreEnabled = caps.getBoolean(context.getString(StringResIds.pref_key_see_more_settings), false);
        // Page transition is shown only when see-more is off and the transition capability is on.
        // With see-more enabled, the spinner is hidden whatever the transition flag says.
        boolean enablePageTransition = seeMoreEnabled ? false : caps.getBoolean(context.getString(
            StringResIds.pref_key_screen_category_page_transition_string), false);
        visibility = enablePageTransition ? View.VISIBLE : View.GONE;
        this.pageTransitionContainer.setVisibility(visibility);
        this.pageTransitionSeparator.setVisibility(visibility);

        // See more button
        visibility = seeMoreEnabled ? View.VISIBLE : View.GONE;
        this.seeMoreLayout.setVisibility(visibility);
    }

    /**
     * Does nothing if the popup was never created or is already hidden. Otherwise dismiss also
     * fires the PopupDismissListener.
     */
    public void closePopup() {
        if (this.popupWindow != null && this.popupWindow.isShowing())
        {
            this.popupWindow.dismiss();
        }
    }

    /**
     * Always reports the click as handled after toggling.
     */
    final boolean handleActionClick() {
        togglePopup();
        return true;
    }

    protected void togglePopup() {

        // Create the PopupWindow the first time we use it
        if (this.popupWindow == null) {
            // The window is built once around the panel inflated in onCreateActionView and reused
            // on later toggles. The dismiss listener is attached only here.
            popupWindow = new PopupWindow(panelView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

            // A background drawable is set because PopupWindow reacts to outside touches only when
            // it has a background on older platform versions.
            BitmapDrawable bmpDrawable = new BitmapDrawable(context.getResources(), "");
            this.popupWindow.setBackgroundDrawable(bmpDrawable);

            // Being outside-touchable and focusable lets a tap elsewhere or the back key close the
            // popup.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            popupWindow.setOnDismissListener(new PopupDismissListener(this));
        }

        // Show or hide it if it was opened
        if (this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        } else {
            // setChecked and setProgress notify their attached listeners just as user input does.
            // The flag therefore stays false while all eight loaders push stored values in, and it
            // turns true only after the last one.
            updatingSettings = false;

            loadBrightness();
            selectFontType();
            loadAutoBrightness();
            loadFontSize();
            loadAutoFontSize();
            selectReadingMode();
            selectPageTransition();
            loadOrientationLock();

            updatingSettings = true;

            // The popup is shown only after every control holds its stored value. The listener is
            // then told that the layout changed.
            this.popupWindow.showAsDropDown(actionView);
            if (listener != null)
                listener.onLayoutChanged();

            // One screen event is logged each time the popup opens; closing it logs nothing.
            AnalyticsTracker.trackScreen(
                context, ShopConfig.getInstance(context),
                StringResIds.analytics_screen_reader_epub_settings_quick);
        }
    }

    /**
     * The labels come from setting_font_type_options, while selectFontType matches against
     * setting_font_type_values, so both arrays must list their entries in the same order.
     */
    private void setupFontTypeSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
            ArrayResources.setting_font_type_options, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.fontTypeSpinner.setAdapter(adapter);
        this.fontTypeSpinner.setOnItemSelectedListener(new FontTypeSelectedListener(this));
    }

    private void selectFontType() {
        // The sans value is the default when nothing is stored.
        String value = preferences.getString(context.getString(
                StringResIds.pref_key_font_type_string),
                context.getResources().getString(StringResIds.setting_font_type_values_sans));

        // Select the current value: use the internal values because they have not been translated
        String[] values = context.getResources().getStringArray(ArrayResources.setting_font_type_values);
        // indexOf gives the value's position in the array: a stored value equal to the third entry
        // selects position 2. A value that is not in the array gives -1.
        int selectionIndex = (new ArrayList<String>(Arrays.asList(values))).indexOf(value);
        this.fontTypeSpinner.setSelection(selectionIndex);
    }

    private void setupBrightnessSeekBar() {
        // Progress runs from 0 to 100 and maps to a brightness of 0.0 to 1.0 through
        // progressToBrightness.
        this.brightnessSeekBar.setMax(100);
        this.brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));
    }

    private void loadBrightness() {
        float brightness = preferences.getFloat(context.getString(
            StringResIds.pref_key_brightness_float), -1);

        // A stored value of 0 or more is an explicit brightness. The -1 default marks automatic
        // brightness, and in that case the bar shows the system setting instead.
        if (brightness >= 0)
            this.brightnessSeekBar.setProgress(this.brightnessToProgress(brightness));
        else {

            // If brightness < 0 use system brightness
            brightness = 50.0f;
            try {
                int systemBrightness = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);
                // The system value runs from 0 to 255. For example, 128 becomes about 0.502, which
                // brightnessToProgress turns into progress 50.
                brightness = ((float) systemBrightness) / 255;
            } catch (Settings.SettingNotFoundException e) {
                // Keep the hard-coded default value
            }
            this.brightnessSeekBar.setProgress(this.brightnessToProgress(brightness));
        }
    }

    private void loadAutoBrightness() {
        float brightness = preferences.getFloat(context.getString(
                StringResIds.pref_key_brightness_float), -1);
        // The checkbox uses the same -1 marker: any negative stored brightness checks auto, and
        // any value of 0 or more unchecks it.
        if (brightness >= 0) {
            this.brightnessAutoCheckBox.setChecked(false);
        } else {
            this.brightnessAutoCheckBox.setChecked(true);
        }
    }

    private void setupSeeMoreListener() {
        this.seeMoreLayout.setOnClickListener(new PanelButtonClickListener(this));
    }

    private void setupFontSizeSeekBar() {
        // There are seven font size levels, 0 through 6. A negative stored level means automatic
        // size.
        this.fontSizeSeekBar.setMax(6);
        this.fontSizeSeekBar.setOnSeekBarChangeListener(new FontSizeSeekBarListener(this));
    }

    private void loadFontSize() {
        int level = preferences.getInt(context.getString(
            StringResIds.pref_key_font_size_int), 1);
        // A negative level is the automatic marker, so the bar shows level 1 while
        // loadAutoFontSize checks the auto box. For example, a stored -1 gives progress 1.
        if (level < 0)
            level = 1;
        this.fontSizeSeekBar.setProgress(level);
    }


    private void loadAutoFontSize() {
        int fontSize = preferences.getInt(context.getString(
                StringResIds.pref_key_font_size_int), 1);
        // The default of 1 is not negative, so with nothing stored the auto box ends up unchecked.
        if (fontSize >= 0) {
            this.fontSizeAutoCheckBox.setChecked(false);
        } else {
            this.fontSizeAutoCheckBox.setChecked(true);
        }
    }

    /**
     * As with font type, the displayed options array and the values array that
     * selectPageTransition matches against must keep the same order.
     */
    private void setupPageTransitionSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
            ArrayResources.setting_screen_category_page_transition_dialog_options,
            android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.pageTransitionSpinner.setAdapter(adapter);
        this.pageTransitionSpinner.setOnItemSelectedListener(new PageTransitionSelectedListener(this));
    }

    private void selectPageTransition() {
        // The none transition is the default when nothing is stored.
        String value = preferences.getString(
                context.getString(StringResIds.pref_key_screen_category_page_transition_string),
                context.getString(StringResIds.setting_screen_category_page_transition_value_none));

        // Select the current value: use the internal values because they have not been translated
        Resources res = context.getResources();
        String[] values = res.getStringArray(ArrayResources.setting_screen_category_page_transition_values);
        int selectionIndex = (new ArrayList<String>(Arrays.asList(values))).indexOf(value);
        this.pageTransitionSpinner.setSelection(selectionIndex);
    }

    private void setupOrientationCheckBox() {
        this.orientationCheckBox.setOnCheckedChangeListener(new OrientationCheckListener(this));
    }

    private void loadOrientationLock() {
        // The lock defaults to off. If the stored value differs from the box's current state,
        // setChecked invokes OrientationCheckListener, which rewrites both orientation
        // preferences.
        boolean blocked = this.preferences.getBoolean(context.getString(
            StringResIds.pref_key_screen_category_orientation_blocked_boolean), false);
        this.orientationCheckBox.setChecked(blocked);
    }

    private void setupReadingModeButtons() {
        // Group check changes and individual button clicks are handled by separate listener
        // objects.
        this.readingModeGroup.setOnCheckedChangeListener(new RadioCheckChangeListener(this));
        this.dayButton.setOnClickListener(new DayModeClickListener(this));
        this.nightButton.setOnClickListener(new NightModeClickListener(this));
        this.beigeButton.setOnClickListener(new BeigeModeClickListener(this));
    }

    /**
     * The stored string is compared with the day, night and beige values in that order. A missing
     * value falls back to day, and a value matching none of them leaves the group's selection
     * unchanged.
     */
    private void selectReadingMode() {
        String readingModeValue = this.preferences.getString(context.getString(
                StringResIds.pref_key_reading_mode_string),
                context.getResources().getString(StringResIds.setting_reading_mode_values_day));
        if (readingModeValue.equals(context.getResources().getString(StringResIds.setting_reading_mode_values_day))) {
            this.readingModeGroup.check(BaseViewerIds.viewer_settings_action_provider_reading_mode_day_button);
        } else if (readingModeValue.equals(context.getResources().getString(StringResIds.setting_reading_mode_values_night))) {
            this.readingModeGroup.check(BaseViewerIds.viewer_settings_action_provider_reading_mode_night_button);
        } else if (readingModeValue.equals(context.getResources().getString(StringResIds.setting_reading_mode_values_beige))) {
            this.readingModeGroup.check(BaseViewerIds.viewer_settings_action_provider_reading_mode_beige_button);
        }
    }

    /**
     * The cast truncates toward zero: 0.456 becomes 45, and 1.0 becomes 100, the bar's maximum.
     */
    private int brightnessToProgress(float brightness) {
        return (int) (brightness * 100);
    }

    /**
     * This is the inverse of brightnessToProgress: progress 45 gives 0.45, so values round-trip at
     * two decimal places.
     */
    float progressToBrightness(int progress) {
        return ((float) progress) / 100;
    }
}
