package org.norterix.util;

import java.util.Locale;

/**
 * Reads the client's locale ids, such as "en-us" or "de".
 */
public class LocaleParser {

    public static boolean isValid(String id) {
        return id != null && id.matches("[A-Za-z]{2,3}([-_][A-Za-z]{2})?");
    }

    public static Locale parse(String id) {
        String[] parts = id.split("[-_]");
        if (parts.length == 1) {
            return new Locale(parts[0].toLowerCase());
        }
        return new Locale(parts[0].toLowerCase(), parts[1].toUpperCase());
    }
}
