/*
 * Escapes text for XML and HTML markup by replacing the five reserved characters with entities,
 * one character at a time.
 */
package org.norterix.util;

/**
 * XML and HTML escaping.
 */
public class Xml {

    /**
     * Escapes &amp;, &lt;, &gt;, " and '. Null stays null.
     */
    public static String escape(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Each character is checked once, so escaping an escaped string escapes its ampersands
        // again: "&lt;" becomes "&amp;lt;".
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    // The apostrophe gets a numeric reference, so a'b becomes a&#39;b.
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
