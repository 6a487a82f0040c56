/*
 * Holds process-wide app settings in one lazily created instance: the shop name, SHA-1 hashes of
 * the app version, OS and device, the parsed list of supported locales, and a per-type cache of
 * objects built through the analytics library. The constructor reads the shop string resources
 * through the application context and parses the locale list once; setLocale then picks from that
 * list and pushes the choice into both the JVM default locale and the resource configuration.
 * Static helpers classify the screen layout, and a static test-mode flag is read by
 * isAutoOpenEnabled.
 */
package com.beldaza.reader.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.reading.InstallSecurity;
import com.beldaza.reader.core.util.IoUtil;
import com.beldaza.reader.core.util.ReaderException;
import com.google.android.gms.analytics.h;
import com.google.android.gms.analytics.u;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;

public class ShopConfig {

    /**
     * Set by the first getInstance call and never replaced, so any Context passed on later calls
     * is ignored.
     */
    private static ShopConfig instance;

    protected final Context appContext;
    protected final String shopName;
    protected String versionHash;
    protected String osHash;
    protected Locale[] supportedLocales;
    /**
     * Stores the trackers by type
     */
    HashMap trackers;

    /**
     * Order matters: appContext must be assigned before buildVersionHash, which reaches the
     * package manager through it. loadLocales throws ReaderException when the locale resource
     * still holds its placeholder, so construction fails in that case.
     */
    private ShopConfig(Context appConfig) {
        this.appContext = appConfig.getApplicationContext();
        this.shopName = this.appContext.getResources().getString(StringResources.shop);
        this.versionHash = buildVersionHash();
        // The input is the OS release string and the SDK level joined by "##", so the hash changes
        // with any system update.
        this.osHash = IoUtil.sha1Hex(Build.VERSION.RELEASE+"##"+Build.VERSION.SDK_INT);
        loadLocales(this.appContext.getResources().getString(StringResources.shop_supported_locales));

        trackers = new HashMap<TrackerType, u>();
    }

    /**
     * Not synchronized; only the first caller's context is used, and only its application context
     * is kept.
     */
    public static ShopConfig getInstance(Context context) {
        if (instance == null) instance = new ShopConfig(context);
        return instance;
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getChannel(){
        return "channel2";
    }

    // --------------------
    //      USER & DEVICE
    // --------------------

    public String getShopName() {
        return this.shopName;
    }

    // --------------------
    //      LOCALE
    // --------------------

    public Locale getSystemLocale() {
        return appContext.getResources().getConfiguration().locale;
    }

    /**
     * The first entry of shop_supported_locales acts as the default; null when the list was
     * "default" and so never parsed.
     */
    public Locale getDefaultLocale() {
        return supportedLocales == null || supportedLocales.length == 0? null:supportedLocales[0];
    }

    public Locale[] getSupportedLocales() {
        return this.supportedLocales;
    }

    /**
     * Matches on language only, so "pt" returns the pt_PT entry; a null argument also returns
     * null, since equals(null) is false.
     */
    public Locale findLocale(String locale) {
        if (supportedLocales != null) {
            for (int i = 0; i < supportedLocales.length; i++) {
                if (supportedLocales[i].getLanguage().equals(locale)) {
                    return supportedLocales[i];
                }
            }
            return null;
        }
        return null;
    }

    /**
     * The user part of the services paths: the hashed e-mail of the logged-in user, "anonymous"
     * before login.
     */
    public static String getUserPathId() {
        User user = User.getInstance();
        return user.isLoggedIn() ? IoUtil.hashUserEmail(user.getUserEmail()) : "anonymous";
    }

    public String getStoreId() {
        return InstallSecurity.getInstallationId();
    }
    public String getAppVersionHash() {
        return versionHash;
    }
    public String getOsHash() {
        return osHash;
    }
    /**
     * Reads versionName of this package; NameNotFoundException is rethrown wrapped in the
     * unchecked ReaderException.
     */
    public String getAppVersionName() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            throw new ReaderException(ex);
        }
    }

    /**
     * Example: " es , en " is trimmed to "es , en", split on commas and each piece trimmed, giving
     * ["es", "en"]. The single word "default" yields null, which leaves supportedLocales null.
     */
    private static String[] parseLocaleList(String locales) {
        locales= locales.trim();
        if (locales.equals("default")) {
            return null;
        }
        String[] list= locales.split(",");
        for (int i = 0; i < list.length; i++) {
            list[i]= list[i].trim();
        }
        return list;
    }

    /**
     * Needs a non-null argument. An unsupported code falls back to the "system_default" branch
     * exactly once; that branch applies the default locale only when the current language is not
     * in the supported list, and with no supported list nothing changes.
     */
    public void setLocale(String locale) {
        if (locale.equals("system_default")) {
            // Reads the current configuration, which an earlier applyLocale may already have
            // changed, so "system" here means the language now in effect.
            if (findLocale(appContext.getResources().getConfiguration().locale.getLanguage()) == null) {
                Locale def = getDefaultLocale();
                if (def != null) {
                    applyLocale(def);
                }
            }
        } else {
            Locale loc = findLocale(locale);
            if (loc != null) {
                applyLocale(loc);
            } else {
                setLocale("system_default");
            }
        }
    }

    /**
     * Compares languages only, so es_ES is not applied over es_MX. When the language differs, both
     * the JVM default and this context's resource configuration are updated.
     */
    private void applyLocale(Locale loc) {
        Configuration conf = appContext.getResources().getConfiguration();
        if (!loc.getLanguage().equals(conf.locale.getLanguage())) {
            Locale.setDefault(loc);
            conf.locale = loc;
            appContext.getResources().updateConfiguration(conf, null);
        }
    }

    private void loadLocales(String supportedLocales) {
        // A resource still holding this placeholder text is rejected with ReaderException instead
        // of being parsed as a language code.
        if ("must_be_defined".equals(supportedLocales)) {
            throw new ReaderException(
                    "MUST BE DEFINED IN SHOP CONF VARIABLE: shop_supported_locales");
        }
        String[] localeList = parseLocaleList(supportedLocales);

        if (localeList != null) {
            this.supportedLocales = new Locale[localeList.length];
            for (int i = 0; i < localeList.length; i++) {
                String locale = localeList[i];
                this.supportedLocales[i] = toLocale(locale);
            }
        }
    }

    /**
     * Maps a supported language code to its Locale
     * @param locale Code of the input Locale
     * @return Locale
     */
    private static Locale toLocale(String locale) {
        // Known codes get a fixed country, e.g. "pt" becomes pt_PT and "en" becomes en_US; any
        // other code becomes a language-only Locale with an empty country.
        return "es".equals(locale) ? new Locale("es", "ES")
                : "eu".equals(locale) ? new Locale("eu", "ES")
                : "ca".equals(locale) ? new Locale("ca", "ES")
                : "gl".equals(locale) ? new Locale("gl", "ES")
                : "pt".equals(locale) ? new Locale("pt", "PT")
                : "en".equals(locale) ? new Locale("en", "US")
                : "fr".equals(locale) ? Locale.FRANCE
                : "de".equals(locale) ? Locale.GERMANY
                : "it".equals(locale) ? Locale.ITALY
                : new Locale(locale);
    }

    /**
     * Physical size in inches is pixels divided by dpi, formatted to at most two decimals: 1080 px
     * at 440 xdpi gives 2.45. The hash input then reads like "1080x1920##2.45x4.36##maker##model".
     * DecimalFormat takes its decimal separator from the default locale, which applyLocale can
     * change.
     */
    public String getDeviceInfoHash() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        DecimalFormat format= new DecimalFormat("#.##");
        String width= format.format(metrics.widthPixels / metrics.xdpi);
        String height= format.format(metrics.heightPixels / metrics.ydpi);
        String resolution= metrics.widthPixels+"x"+metrics.heightPixels;
        String physicalSize= width+"x"+height;
        return IoUtil.sha1Hex(resolution+"##"+physicalSize+"##"+Build.MANUFACTURER+"##"+Build.MODEL);
    }

    /**
     * Only the small and normal screen-size buckets are locked to portrait; larger screens keep
     * whatever orientation the activity already requested.
     */
    public static void forcePortrait(Activity activity) {
        boolean forcePortrait= (activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL
                || (activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL;
        if (forcePortrait) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    /**
     * Same small-or-normal test as forcePortrait; every other size bucket reports false.
     */
    public static boolean isPhoneLayout(Context context) {
        boolean isPhone= (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL
                || (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL;
        return isPhone;
    }

    public static boolean isLandscape(Context context) {
        Configuration config= context.getResources().getConfiguration();
        return config.orientation== Configuration.ORIENTATION_LANDSCAPE;
    }

    private String buildVersionHash() {
        return IoUtil.sha1Hex(getAppVersionName());
    }

    /**
     * Builds at most one object per TrackerType under this instance's lock and caches it in
     * trackers. The debuggable check wins over the pro-build check. The property id chosen there
     * is used only for APP_TRACKER; CLIENT_TRACKER and GLOBAL_TRACKER pass their own ids. On every
     * call, not only the first, b receives the analytics_appName string and, while a user is
     * logged in, a receives "&uid" with the hashed e-mail, so a login after creation is picked up
     * on the next fetch.
     */
    public synchronized u getTracker(Context context, TrackerType trackerType) {
        if (!trackers.containsKey(trackerType)) {
            h analytics = h.a(context);
            int propertyId;

            // Select the correct tracker and the analytics log level
            if(ShopConfig.getInstance(context).isDebuggable()){
                propertyId = TrackerIds.app_tracker_fake;
                analytics.g().a(0);

            } else if(com.beldaza.reader.core.util.ShopConfig.isProBuild()){
                propertyId = TrackerIds.app_tracker_pro;
                analytics.g().a(3);

            }else {
                propertyId = TrackerIds.app_tracker_dev;
                analytics.g().a(1);
            }
            analytics = h.a(context);

            u t = null;

            if (trackerType == TrackerType.APP_TRACKER) t = analytics.a(propertyId);
            else if (trackerType == TrackerType.CLIENT_TRACKER)
                t = analytics.a(com.beldaza.reader.core.util.ShopConfig.isProBuild()?
                        StringResources.analytics_tracking_id : TrackerIds.app_tracker_fake);
            else if (trackerType == TrackerType.GLOBAL_TRACKER) {
                t = analytics.a(TrackerIds.global_tracker);
            }
            // The result is stored even when null, so later calls for the same type skip
            // construction.
            trackers.put(trackerType, t);
        }

        ((u) trackers.get(trackerType)).b(context.getString(StringResources.analytics_appName));

        // If there is a logged user, set its id on the tracker
        if(User.getInstance().isLoggedIn())
            ((u) trackers.get(trackerType)).a("&uid", IoUtil.hashUserEmail(User.getInstance().getUserEmail()));

        return (u) trackers.get(trackerType);
    }

    public boolean isDebuggable(){
        // FLAG_DEBUGGABLE comes from the installed package, so debuggable builds take the
        // app_tracker_fake branch in getTracker.
        boolean debuggable = ( appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) != 0;
        return debuggable;
    }

    /**
     * Reads the boolean resource whose id is BoolResources.has_ratings_enabled.
     */
    public static boolean hasRatingsEnabled(Resources resources){
        return resources.getBoolean(BoolResources.has_ratings_enabled);
    }

    /**
     * Static and unsynchronized, so it is shared by every caller in the process; it starts false,
     * so auto-open is on until enableTestMode is called.
     */
    private static boolean testMode = false;

    /**
     * A book opens by itself when its download ends, except in test mode.
     */
    public static boolean isAutoOpenEnabled() {
        return !testMode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void enableTestMode() {
        testMode = true;
    }

    public static void disableTestMode() {
        testMode = false;
    }
}
