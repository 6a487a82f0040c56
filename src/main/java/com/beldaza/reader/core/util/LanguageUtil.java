/*
 * Turns a three-letter language code into a display name in the current default locale.
 * getLanguageName first matches the code against the three-letter form of each two-letter ISO
 * language. It then tries the isoAliases table, then a few special codes backed by string
 * resources, and otherwise returns the unknown-language text. Every result goes through
 * capitalize.
 */
package com.beldaza.reader.core.util;

import android.content.res.Resources;

import com.beldaza.reader.core.StringResources;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageUtil {
    // Maps ISO 639-2/B codes to their ISO 639-2/T equivalents.
    public static Map isoAliases = new HashMap();

    static {
        isoAliases.put("alb", "sqi"); // Albanian
        isoAliases.put("arm", "hye"); // Armenian
        isoAliases.put("baq", "eus"); // Basque
        isoAliases.put("bur", "mya"); // Burmese
        isoAliases.put("cze", "ces"); // Czech
        isoAliases.put("chi", "zho"); // Chinese
        isoAliases.put("dut", "nld"); // Dutch
        isoAliases.put("fre", "fra"); // French
        isoAliases.put("geo", "kat"); // Georgian
        isoAliases.put("ger", "deu"); // German
        isoAliases.put("gre", "ell"); // Greek
        isoAliases.put("ice", "isl"); // Icelandic
        isoAliases.put("mac", "mkd"); // Macedonian
        isoAliases.put("mao", "mri"); // Maori
        isoAliases.put("may", "msa"); // Malay
        isoAliases.put("per", "fas"); // Persian
        isoAliases.put("rum", "ron"); // Romanian
        isoAliases.put("slo", "slk"); // Slovak
        isoAliases.put("tib", "bod"); // Tibetan
        isoAliases.put("wel", "cym"); // Welsh
    }

    public static String getLanguageName(Resources resources, String isoLanguage) {
        // Locale.getISO3Language gives the three-letter code of each two-letter language, so "deu"
        // matches "de" and returns its name as shown in the default locale.
        for (String locale : Locale.getISOLanguages()) {
            Locale loc = new Locale(locale);
            if (isoLanguage.equals(loc.getISO3Language())) {
                return capitalize(loc.getDisplayName(Locale.getDefault()));
            }
        }

        String language;

        // Only reached when no three-letter ISO code matched; for example, "ger" is looked up as
        // "deu" and named through that Locale.
        if (isoAliases.containsKey(isoLanguage)) {
            language = capitalize(new Locale((String) isoAliases.get(isoLanguage)).getDisplayName(Locale.getDefault()));
        }
        else if (isoLanguage.equals("qav")) {
            language = capitalize(resources.getString(StringResources.book_details_language_valencian));
        }
        else if (isoLanguage.equals("qar")) {
            language = capitalize(resources.getString(StringResources.book_details_language_aranese));
        }
        else if (isoLanguage.equals("all")) {
            language = capitalize(resources.getString(StringResources.book_details_language_all));
        }
        else {
            language = capitalize(resources.getString(StringResources.book_details_language_unknown));
        }

        return language;
    }

    /**
     * Upper-cases the first char and lower-cases the rest using default-locale rules, so
     * "norwegian Bokmål" becomes "Norwegian bokmål". An empty string is returned as is.
     */
    private static String capitalize(String str) {
        if (str.length() == 0) {
            return str;
        }
        else {
            return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
        }
    }
}
