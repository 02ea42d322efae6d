/*
 * Converts text to and from Base64 through its UTF-8 bytes, and bytes to Base64, with the JDK's
 * standard alphabet and padding.
 */
package org.norterix.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of UTF-8 text and of bytes.
 */
public class Base64 {

    public static String encodeString(String s) {
        return encodeBytes(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String decodeToString(String s) {
        // Input that is not valid Base64 makes the JDK decoder throw IllegalArgumentException.
        return new String(java.util.Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
    }

    public static String encodeBytes(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }
}
