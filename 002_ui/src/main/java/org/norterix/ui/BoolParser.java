package org.norterix.ui;

class BoolParser {

    /**
     * The match ignores case. Null and "" give false, and any value not listed throws rather than
     * defaulting.
     */
    public static boolean parse(String input) {
        if (input == null) {
            return false;
        }

        String inputLower = input.toLowerCase();

        if (inputLower.equals("true")) {
            return true;
        } else if (inputLower.equals("yes")) {
            return true;
        } else if (inputLower.equals("y")) {
            return true;
        } else if (inputLower.equals("t")) {
            return true;
        } else if (inputLower.equals("1")) {
            return true;
        } else if (inputLower.equals("false")) {
            return false;
        } else if (inputLower.equals("no")) {
            return false;
        } else if (inputLower.equals("n")) {
            return false;
        } else if (inputLower.equals("f")) {
            return false;
        } else if (inputLower.equals("0")) {
            return false;
        } else if (inputLower.equals("")) {
            return false;
        }
        else {
            throw new RuntimeException(String.format("Unable to convert '%s' to boolean.", input));
        }
    }
}
