/*
 * Sets up process-wide state when the application starts. It enables WebView content debugging for
 * debuggable builds, initializes InstallSecurity and obtains the ShopConfig and AccountManager
 * singletons. It then applies the user's stored language through refreshSettings and puts a
 * crash-reporting handler in front of the previous default uncaught-exception handler. Finally it
 * initializes CrashReporter and starts GCMRegistrationIntentService. refreshSettings runs again on
 * every configuration change, and a static debug flag is kept that is reset to false at each
 * onCreate.
 */
package com.beldaza.reader;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebView;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.reading.InstallSecurity;
import com.beldaza.reader.core.util.CrashReporter;
import com.beldaza.reader.gcm.GCMRegistrationIntentService;

public class BQReaderApplication extends Application {
	
	/**
	 * Static, so it is shared across the process; onCreate writes false into it, so a value set
	 * through setDebugMode before onCreate runs does not survive.
	 */
	static private boolean debugMode;
	
	protected ShopConfig readerCore;
	protected AccountManager settingsManager;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		BQReaderApplication.debugMode = false;
		
		/*
		 * Enable the debugging of webviews.
		 * javascript console.log will be displayed in the console.
		 */
		if (Build.VERSION.SDK_INT >= 19) {
			// FLAG_DEBUGGABLE is set only for debuggable builds, so release builds skip this; the
			// outer version check is needed because setWebContentsDebuggingEnabled exists only
			// from API 19.
			if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
		
		InstallSecurity.init(getApplicationContext());
		
		readerCore = ShopConfig.getInstance(this);
		
		settingsManager = AccountManager.getInstance(getApplicationContext());
		
		// Must come after readerCore is assigned, since refreshSettings dereferences it.
		refreshSettings();
		
        // The previous default is read before being replaced so that CrashReportingHandler can
        // pass each exception on to it after logging.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportingHandler(this, defaultHandler));

        CrashReporter.initialize(this);
		Intent intent = new Intent(this,GCMRegistrationIntentService.class);
		startService(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the stored language after a configuration change, which may carry a different
		// system locale.
		refreshSettings();
	}

	/**
	 * Public so callers can reapply the language after it changes; calling it before onCreate has
	 * assigned readerCore throws a NullPointerException.
	 */
	public void refreshSettings() {
		// The user's preferred language, as stored, is the locale applied.
		readerCore.setLocale(User.getInstance().getPreferredLanguage());
	}
	
	static public boolean getDebugMode() {
		return debugMode;
	}
	
	/**
	 * Neither synchronized nor volatile, so another thread may not see the new value right away.
	 */
	static public void setDebugMode(boolean debugMode){
		BQReaderApplication.debugMode = debugMode;
	}
	
}
