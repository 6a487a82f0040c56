/*
 * Reads the reader's display settings from the app's default SharedPreferences, using keys from
 * StringResources, and turns stored strings into ints or enums, with a default for a missing key.
 * Instance getters need initialize to have set context and prefs first; the no-arg constructor
 * leaves both null. Most getters read the preferences on every call and ignore the matching
 * fields, which are written only at construction; isRatingsEnabled and getPagingMode return their
 * fields. Static helpers keep rating and subscription-renewal state in a separate private
 * preferences file. clearPreferences removes stored keys so that the getters fall back to their
 * defaults.
 */
package com.beldaza.reader.core.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.StringResources;
import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.util.ViewUtil;

import java.util.Date;

public class ReaderPreferences
{
  /**
   * Both stay null until initialize runs, and every preference-backed getter dereferences them.
   */
  private SharedPreferences prefs;
  private Context context;

  /**
   * These fields are set by their initializers or by the copy constructor. The preference getters
   * below return stored values, not these fields.
   */
  protected boolean showBookTitle = true;
  protected boolean showPercentage = true;
  protected boolean ratingsEnabled = false;
  protected int     fontSizeIndex = 1;
  protected FontFamily fontType = FontFamily.getDefault();
  protected int lineSpacing = 0;
  protected int margins = 0;
  protected int alignment = 0;
  protected int columnCount = 2;
  protected int orientation = 0;
  protected int pageTransition = 0;
  protected int showPagesUntilEnd = 0;
  protected float brightness = -1f;
  protected boolean showPagesUntilEndChapter = true;
  protected ReaderSettings readingMode = ReaderSettings.getDefault();
  /**
   * Nothing in this class changes this after construction, so getPagingMode returns 1 unless a
   * subclass or package code writes it.
   */
  protected int pagingMode = 1;

  /**
   * Set only by the copy constructor and not read in this class.
   */
  protected ReaderSettingsSource settingsSource;

  public ReaderPreferences() {}

  /** Copy constructor. */
  public ReaderPreferences(ReaderSettingsSource settingsSource, ReaderPreferences other, Context context)
  {
    // Values are copied through other's getters, so other must already be initialized, and each
    // copy reflects what other reads from its preferences at this moment.
    initialize(context);
    this.settingsSource = settingsSource;
    showBookTitle = other.isShowBookTitle();
    showPercentage = other.isShowPercentage();
    ratingsEnabled = other.isRatingsEnabled();
    fontSizeIndex = other.getFontSizeIndex();
    fontType = other.getFontType();
    lineSpacing = other.getLineSpacing();
    margins = other.getMargins();
    alignment = other.getAlignment();
    columnCount = other.getColumnCount();
    orientation = other.getOrientation();
    pageTransition = other.getPageTransition();
    showPagesUntilEnd = other.getMaxColumns();
    brightness = other.getBrightness();
    readingMode = other.getReadingMode();
    showPagesUntilEndChapter = other.isShowPagesUntilEndChapter();
  }

  public void initialize(Context context)
  {
    this.context = context;
    // The default shared preferences are per application, so every initialized instance reads the
    // same stored values.
    this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
  }

  public static void clearPreferences(Context context)
  {
    // Removing a key makes its getter return the getter's default again; for example,
    // getFontSizeIndex then returns 1.
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.remove(context.getString(StringResources.pref_key_text_category_margins_string));
    editor.remove(context.getString(StringResources.pref_key_text_category_line_spacing_string));
    editor.remove(context.getString(StringResources.pref_key_text_category_alignment_string));
    editor.remove(context.getString(StringResources.pref_key_screen_category_page_transition_string));
    editor.remove(context.getString(StringResources.pref_key_screen_category_orientation_string));
    editor.remove(context.getString(StringResources.pref_key_screen_category_orientation_blocked_boolean));
    editor.remove(context.getString(StringResources.pref_key_screen_category_status_bar_string));

    editor.remove(context.getString(StringResources.pref_key_reading_info_category_book_title_boolean));
    editor.remove(context.getString(StringResources.pref_key_reading_info_category_percentage_boolean));
    editor.remove(context.getString(StringResources.pref_key_reading_info_category_pages_until_end_chapter_boolean));

    editor.remove(context.getString(StringResources.pref_key_font_type_string));
    editor.remove(context.getString(StringResources.pref_key_font_size_int));

    editor.remove(context.getString(StringResources.pref_key_brightness_float));

    editor.remove(context.getString(StringResources.pref_key_reading_mode_string));

    editor.remove(context.getString(StringResources.pref_key_text_category_column_mode_boolean));

    // commit writes synchronously before the two separate files are edited with apply, which
    // writes in the background.
    editor.commit();

    //delete rating preferences
    context.getSharedPreferences("force_update_rating_preferences", Context.MODE_PRIVATE).edit().
            remove("ratings_consecutive_days").
            remove("ratings_non_consecutive_days").
            remove("ratings_never_ask_again").
            remove("ratings_should_show_rating_activity").
            remove("ratings_last_date_accessed").
            remove("ratings_user_renew_premium").apply();

    //delete subscription popup preferences
    context.getSharedPreferences("SubscriptionPrefs", Context.MODE_PRIVATE).edit().
            remove("previousCase").
            remove("lastTimePopup").
            remove("popupCounter").apply();
  }

  /**************************/
  /* Reading info settings. */
  /**************************/

  public boolean isShowBookTitle()
  {
    // A missing key reads as true.
    return prefs.getBoolean(context.getString(StringResources.pref_key_reading_info_category_book_title_boolean), true);
  }

  public boolean isShowPercentage()
  {
    return prefs.getBoolean(context.getString(StringResources.pref_key_reading_info_category_percentage_boolean), true);
  }

  // Not pref-based, only kept in the field.
  public boolean isRatingsEnabled()
  {
    return ratingsEnabled;
  }


  /*********************/
  /* Font size settings. */
  /*********************/

  public float getFontSize(Resources res)
  {
    // Converts the stored index to pixels through toFontSize.
    return toFontSize(res, getFontSizeIndex());
  }

  public int getFontSizeIndex()
  {
    int index = prefs.getInt(context.getString(StringResources.pref_key_font_size_int), 1);
    // A negative stored index falls back to 1. There is no upper bound, so a large index gives a
    // proportionally large font.
    return (index >= 0)? index : 1;
  }

  public static float toFontSize(Resources res, int fontSizeIndex)
  {
    // Size in dp is 15 plus 5 per index step, then converted to pixels: index 0 is 15 dp, and
    // index 1 is 20 dp.
    return ViewUtil.dpToPx(res, 15 + (5 * fontSizeIndex));
  }

  /*********************/
  /* Font type settings. */
  /*********************/

  public FontFamily getFontType ()
  {
    // The default is the sans value, and any stored id matching none of the four known values also
    // maps to SANS.
    String id = prefs.getString(context.getString(StringResources.pref_key_font_type_string), context.getResources().getString(StringResources.setting_font_type_values_sans));
    FontFamily type;

    if (id.equals(context.getString(StringResources.setting_font_type_values_original)))
      type = FontFamily.ORIGINAL;
    else if (id.equals(context.getString(StringResources.setting_font_type_values_sans)))
      type = FontFamily.SANS;
    else if (id.equals(context.getString(StringResources.setting_font_type_values_serif)))
      type = FontFamily.SERIF;
    else if (id.equals(context.getString(StringResources.setting_font_type_values_monospace)))
      type = FontFamily.MONOSPACE;
    else
      type = FontFamily.SANS;
    return type;
  }

    /* Line advancement. */
  public int getLineSpacingValue()
  {
    return lineSpacingValue(getLineSpacing());
  }

  public int getLineSpacing()
  {
    // The setting is stored as a string and parsed on every call; a stored value that is not a
    // number throws NumberFormatException.
    return Integer.parseInt (prefs.getString(context.getString(StringResources.pref_key_text_category_line_spacing_string), context.getString(StringResources.setting_text_category_line_spacing_value_medium)));
  }

  /**
   * Only indices 0, 1 and 2 are accepted, mapping to 130, 200 and 300. Any other index throws
   * ReaderException, so getLineSpacingValue fails if the stored setting is outside that range.
   */
  public static int lineSpacingValue(int lineSpacing)
  {
    int spacing;
    if (lineSpacing == 0)
      spacing =  130;
    else if (lineSpacing == 1)
      spacing =  200;
    else if (lineSpacing == 2)
      spacing =  300;
    else
      throw new ReaderException ("INTERNAL ERROR");
    return spacing;
  }

  public int getMargins()
  {
    // Parsed the same way as line spacing; the result feeds scaleForMargins, which accepts only 0
    // to 2.
    return Integer.parseInt (prefs.getString(context.getString(StringResources.pref_key_text_category_margins_string), context.getString(StringResources.setting_text_category_margins_value_normal)));
  }

  public static float scaleForMargins(int margins, float lineHeight)
  {
    // Multiplies the line height by a factor for each margin setting. For example, margins 2 with
    // a line height of 20 gives 46. Any other setting throws ReaderException.
    switch (margins)
    {
      case 0: return lineHeight;
      case 1: return lineHeight * 1.5f;
      case 2: return lineHeight * 2.3f;
      default: throw new ReaderException ("INTERNAL ERROR");
    }
  }

  public float scaleForMargins(float lineHeight)
  {
    return scaleForMargins(getMargins(), lineHeight);
  }

    /* Text alignment. */

  public int getAlignment()
  {
    return Integer.parseInt (prefs.getString(context.getString(StringResources.pref_key_text_category_alignment_string), context.getString(StringResources.setting_text_category_alignment_value_left)));
  }

  /**********************/
  /* Screen settings. */
  /**********************/

  public int getColumnCount()
  {
    // The default comes from a resource string; Boolean.parseBoolean returns true only for "true",
    // ignoring case.
    boolean screenSplit = prefs.getBoolean(
            context.getString(StringResources.pref_key_text_category_column_mode_boolean),
            Boolean.parseBoolean(context.getResources().getString(StringResources.setting_text_category_column_mode_value_default)));
    boolean isTabletLandscape = false;
    // Only the orientation is checked here; the tablet condition is the ShopConfig.isPhoneLayout
    // test below.
    switch (context.getResources().getConfiguration().orientation)
    {
      case Configuration.ORIENTATION_LANDSCAPE:
        isTabletLandscape = true;
        break;
    }
    // Two columns only when the layout is not the phone layout, the screen is landscape and split
    // mode is on; otherwise one column.
    return ((!ShopConfig.isPhoneLayout(context)) && isTabletLandscape && screenSplit) ? 2 : 1;
  }

  public float getBrightness()
  {
    // -1 is returned when no brightness has been stored.
    return prefs.getFloat(context.getString(StringResources.pref_key_brightness_float), -1f);
  }

  public ReaderSettings getReadingMode()
  {
    // A stored id that matches none of the three known values maps to DAY.
    String id = prefs.getString(context.getString(StringResources.pref_key_reading_mode_string), context.getResources().getString(StringResources.setting_reading_mode_values_day));
    ReaderSettings mode;

    if (id.equals(context.getString(StringResources.setting_reading_mode_values_day)))
      mode = ReaderSettings.DAY;
    else if (id.equals(context.getString(StringResources.setting_reading_mode_values_night)))
      mode = ReaderSettings.NIGHT;
    else if (id.equals(context.getString(StringResources.setting_reading_mode_values_beige)))
      mode = ReaderSettings.BEIGE;
    else
      mode = ReaderSettings.DAY;
    return mode;
  }

  public boolean isShowPagesUntilEndChapter()
  {
    return prefs.getBoolean(
            context.getString(StringResources.pref_key_reading_info_category_pages_until_end_chapter_boolean),
            true);
  }

  public int getOrientation()
  {
    // Stored as a string and parsed; a stored value that is not a number throws
    // NumberFormatException.
    return Integer.parseInt (prefs.getString(context.getString(StringResources.pref_key_screen_category_orientation_string), context.getString(StringResources.setting_screen_category_orientation_value_auto)));
  }

  public int getPageTransition()
  {
    // Parsed the same way as orientation.
    return Integer.parseInt (prefs.getString(context.getString(StringResources.pref_key_screen_category_page_transition_string), context.getString(StringResources.setting_screen_category_page_transition_value_none)));
  }

  /**
   * 1: the pages of every chapter are counted, so the slider seeks by page; otherwise it seeks by
   * percent.
   */
  public int getPagingMode()
  {
    return pagingMode;
  }

  public int getMaxColumns()
  {
    // Always returns 1, whatever is stored.
    return 1;
  }

  /**
   * Indicates whether the user has previously chosen never to be asked to rate the app again.
   *
   * @param context to access shared preferences
   * @return true if the user has chosen never ever rate again
   */
  public static boolean isNeverAskAgainRating(Context context)
  {
    // Rating state lives in the "force_update_rating_preferences" file, not in the default
    // preferences; a missing flag reads as false.
    return context.getSharedPreferences("force_update_rating_preferences", Context.MODE_PRIVATE).getBoolean("ratings_never_ask_again", false);
  }

  /**
   * saves in shared preferences user choose never ever rate
   *
   * @param context to access shared preferences
   */
  public static void setNeverAskAgainRating(Context context)
  {
    context.getSharedPreferences("force_update_rating_preferences", Context.MODE_PRIVATE).edit().putBoolean("ratings_never_ask_again", true).apply();
  }

  /** Records that the user has rated a book. */
  public static void setRated(boolean value, Context context)
  {
    context.getSharedPreferences("force_update_rating_preferences", Context.MODE_PRIVATE).edit().putBoolean("ratings_rated", value).apply();
  }

  /**
   * Indicates whether the flag to display RatingActivity is set.
   */
  public static boolean shouldShowRatingActivity(Context context)
  {
    return context.getSharedPreferences("force_update_rating_preferences", Context.MODE_PRIVATE).getBoolean("ratings_should_show_rating_activity", false);
  }

  /**
   * Sets the flag to display RatingActivity.
   */
  public static void setShouldShowRatingActivity(boolean value, Context context)
  {
    context.getSharedPreferences("force_update_rating_preferences", Context.MODE_PRIVATE).edit().putBoolean("ratings_should_show_rating_activity", value).apply();
  }

  public static long getLastDateAccessed(Context context)
  {
    // A stored 0 means no date yet. The first call stores the current time and returns it, so
    // later calls return that first access time until setLastDateAccessed replaces it. apply
    // updates the in-memory value immediately, so a read right after sees it.
    long lastDate = context.getSharedPreferences("force_update_rating_preferences", Context.MODE_PRIVATE).getLong("ratings_last_date_accessed", 0);
    if(lastDate == 0){
      lastDate = new Date().getTime();
      setLastDateAccessed(lastDate, context);
    }
    return lastDate;
  }

  public static void setLastDateAccessed(long lastDate, Context context){
    context.getSharedPreferences("force_update_rating_preferences", Context.MODE_PRIVATE).edit().putLong("ratings_last_date_accessed", lastDate).apply();
  }

  public static int getUserRenewPremium(Context context)
  {
    // A stored counter moves 0 to 1 on subscribing, 1 to 2 when the subscription ends, and 2 to 3
    // on subscribing again; 3 is final. Each step needs the opposite subscription state from the
    // next, so one call advances at most once. For example, a stored 0 with a subscribed user
    // becomes 1, and the case-1 check then fails because the user is still subscribed.
    int userRenewPremium = context.getSharedPreferences("force_update_rating_preferences", Context.MODE_PRIVATE).getInt("ratings_user_renew_premium", 0);

    //case 0: the user has become subscribed
    if (userRenewPremium == 0)
    {
      if (User.getInstance().isSubscribed())
      {
        userRenewPremium = userRenewPremium + 1;
        setUserRenewPremium(userRenewPremium, context);
      }
    }

    //case 1: the subscription has ended
    if (userRenewPremium == 1)
    {
      if (!User.getInstance().isSubscribed())
      {
        userRenewPremium = userRenewPremium + 1;
        setUserRenewPremium(userRenewPremium, context);
      }
    }

    //case 2: the user has subscribed again
    if (userRenewPremium == 2)
    {
      if (User.getInstance().isSubscribed())
      {
        userRenewPremium = userRenewPremium + 1;
        setUserRenewPremium(userRenewPremium, context);
      }
    }

    return userRenewPremium;
  }

  public static void setUserRenewPremium(int value, Context context)
  {
    // Overwrites the counter directly, with no check of the 0 to 3 sequence.
    context.getSharedPreferences("force_update_rating_preferences", Context.MODE_PRIVATE).edit().putInt("ratings_user_renew_premium", value).apply();
  }

}
