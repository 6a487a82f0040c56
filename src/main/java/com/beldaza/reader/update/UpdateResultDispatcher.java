/*
 * Turns an update check result into exactly one listener callback, or none when the app is already
 * current. It compares the running app version with the newest release and with the minimum
 * allowed version, then uses the device SDK level to choose between the supported and blocked
 * variants.
 */
package com.beldaza.reader.update;

/**
 * This class takes an {@link UpdateInfo} and dispatches the appropriate
 * {@link UpdateListener} callback.
 */
public class UpdateResultDispatcher {
    /**
     * Evaluates the information on "result" in conjunction of the version of the calling application
     * and the Android SDK version of the device to calculate if an update should be notified, and
     * then dispatches the appropriate callbacks in the listener passed in
     *
     * @param appVersion the current version of the application
     * @param sdkVersion the version of the SDK implemented by the device
     * @param listener   the listener that receives the result
     * @param result     the result of the version check process that contains the information
     */
    public static void dispatchResult(String appVersion, int sdkVersion, UpdateListener listener, UpdateInfo result) {
        if (result == null) {
            listener.onError("JSON can not be reached or malformed");
            return;
        }
        // No callback fires when the app is at or above the new release version. Version strings
        // that fail AppVersion's format throw IllegalArgumentException here.
        if (isOlderThan(appVersion,result.getNewReleaseVersion())) {
            // Update required
            if (isBelowMinAppVersion(appVersion,result.getMinAppVersion())) {
                // Example: app 1.2, release 1.5 and minimum 1.3 put the app below the minimum, so
                // SDK 21 against a minimum OS of 16 gives onForcedUpdate. With a minimum of 1.1,
                // the optional branch runs instead.
                if (isOsSupported(sdkVersion, result.getMinOsVersion()))
                    listener.onForcedUpdate(result);
                else
                    listener.onUpdateBlocked(result);
            } else {
                if (isOsSupported(sdkVersion, result.getMinOsVersion()))
                    listener.onOptionalUpdate(result);
                else
                    listener.onOptionalUpdateUnavailable(result);
            }
        }
    }

    public static boolean isOlderThan(String versionA, String versionB) {
        return (new AppVersion(versionA)).compareVersions(new AppVersion(versionB)) < 0;
    }

    private static boolean isOsSupported(int sdkVersion, int minSdkVersion) {
        // Inclusive: an SDK level equal to the minimum counts as supported.
        return sdkVersion >= minSdkVersion;
    }

    private static boolean isBelowMinAppVersion(String appVersion, String minAppVersion) {
        return (new AppVersion(appVersion)).compareVersions(new AppVersion(minAppVersion)) < 0;
    }
}
