/*
 * Holds the client script version that this code expects, rejects any other version with an
 * exception, and hands the value out either raw or URL-encoded.
 */
package org.norterix.ui;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Version {

    static String EXPECTED = "2024.4.8583";

    static void check(String v) {
        // The match is exact and case-sensitive; a null argument also fails, because equals
        // returns false for null.
        if (!EXPECTED.equals(v)) {
            throw new RuntimeException(String.format("Incompatible NorteRix client script version. Expected %s (you are using %s).", EXPECTED, v));
        }
    }

    public static String getVer() {
        return EXPECTED;
    }

    public static String getVerUrlEncoded() {
        try {
            // Form-encodes with UTF-8; if that throws, the catch branch returns the unencoded
            // value.
            return URLEncoder.encode(EXPECTED, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // no need to handle
            return EXPECTED;
        }
    }

}
