/*
 * Turns a string such as "en_US" into a Locale by splitting at the first two underscores into
 * language, country and variant. The input is trimmed first, "default" in any letter case gives
 * the JVM default locale, and null gives null.
 */
package com.brivonix.vega.android.util;

import java.util.Locale;

/**
 * Service class with utility functions related to I18n.
 */
public final class I18nUtils {

    /**
     * Parses a string and creates a proper {@link Locale} object.
     *
     * @param localeString locale string
     * @return locale object
     */
    public static Locale parseLocaleString(String localeString) {
        Locale result = null;
        if (localeString != null) {
            String input = localeString.trim();
            if (input.toLowerCase().equals("default")) {
                result = Locale.getDefault();
            } else {
                // parse /language/country/variant
                int languageIndex = input.indexOf('_');
                if (languageIndex == -1) {
                    // With no underscore, the whole input is the language and the country is
                    // empty.
                    result = new Locale(input, "");
                } else {
                    String language = input.substring(0, languageIndex);
                    int countryIndex = input.indexOf('_', languageIndex + 1);
                    if (countryIndex == -1) {
                        String country = input.substring(languageIndex + 1);
                        result = new Locale(language, country);
                    } else {
                        String country = input.substring(languageIndex + 1, countryIndex);
                        // Everything after the second underscore is the variant, further
                        // underscores included: "a_b_c_d" gives variant "c_d".
                        String variant = input.substring(countryIndex + 1);
                        result = new Locale(language, country, variant);
                    }
                }
            }
        }
        return result;
    }
}
