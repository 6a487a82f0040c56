/*
 * Static helpers that give the installed version name and the running SDK level for update checks.
 */
package com.beldaza.reader.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The installed app's version name and the device's SDK level, which the update check compares.
 */
public class AppInfo {

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, "0" is returned as the version name instead of
            // throwing.
            return "0";
        }
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
