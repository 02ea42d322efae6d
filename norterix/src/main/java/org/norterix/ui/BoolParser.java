/*
 * Turns a text flag into a boolean by lowercasing it and matching it against fixed true words
 * (true, yes, y, t, 1) and false words (false, no, n, f, 0, empty).
 */
package org.norterix.ui;

public class BoolParser {

    public static boolean parse(String value) {

        // Null is read as false instead of failing.
        if (value == null) {
            return false;
        }

        String lower = value.toLowerCase();

        if (lower.equals("true")) {
            return true;
        }

        if (lower.equals("yes")) {
            return true;
        }

        if (lower.equals("y")) {
            return true;
        }

        if (lower.equals("t")) {
            return true;
        }

        if (lower.equals("1")) {
            return true;
        }

        if (lower.equals("false")) {
            return false;
        }

        if (lower.equals("no")) {
            return false;
        }

        if (lower.equals("n")) {
            return false;
        }

        if (lower.equals("f")) {
            return false;
        }

        if (lower.equals("0")) {
            return false;
        }

        if (lower.equals("")) {
            return false;
        }
        
        // Anything else, including padded text such as " true", throws an unchecked exception.
        throw new RuntimeException(String.format("Unable to convert '%s' to boolean.", value));
    }
}
