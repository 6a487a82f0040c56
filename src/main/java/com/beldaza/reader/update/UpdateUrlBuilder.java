/*
 * Builds the update JSON URL as a base, a slash and appName_android_language.json, so app reader
 * with language es ends in reader_android_es.json. A system property named by
 * ShopConfig.SERVER_PROPERTY replaces the default base, which otherwise embeds kind in the host
 * name.
 */
package com.beldaza.reader.update;

/**
 * Builds the url where the app async task should fetch the information about the new versions from.
 *
 * The url is built from the kind of the app, the app name and the language.
 */
public class UpdateUrlBuilder {
    /**
     * Builds the url where the app async task should fetch the information about the new versions from
     * @param appName The name of the App
     * @param kind The type of the App, appended to the host name
     * @param language The preferred language, used to show a localized update information
     * @return the url with the location where the info about the new versions is stored
     */
    public static String buildUrl(String appName, String kind, String language) {
        String server = System.getProperty(com.beldaza.reader.core.util.ShopConfig.SERVER_PROPERTY);
        return (server != null ? server : "http://updater" + kind + ".updates.example") + "/" + appName + "_android_" + language + ".json";
    }
}
