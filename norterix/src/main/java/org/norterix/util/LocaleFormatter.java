package org.norterix.util;

import java.util.Locale;

/**
 * Writes a locale in the client's form, such as "en-us".
 */
public class LocaleFormatter {

    public static String format(Locale locale) {
        if (Str.isNullOrEmpty(locale.getCountry())) {
            return locale.getLanguage().toLowerCase();
        }
        return (locale.getLanguage() + "-" + locale.getCountry()).toLowerCase();
    }
}
