package org.norterix.util;

import java.util.List;

/**
 * String helpers.
 */
public class Str {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Joins the string forms of the items, a null item as "null".
     */
    public static String join(List<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items.get(i));
        }
        return sb.toString();
    }

    /**
     * Two nulls are equal; otherwise compares ignoring case.
     */
    public static boolean equalWithNullsIgnoreCase(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.equalsIgnoreCase(b);
    }
}
