package org.norterix.ui;

/**
 * Checks of values that the client or a handler set.
 */
class Ensure {

    /**
     * Throws unless min <= value <= max, naming the value.
     */
    static void inRange(String name, int value, int min, int max) {
        if (value < min || value > max) {
            throw new IllegalArgumentException(String.format("%s is out of range: %d (allowed: %d to %d).", name, value, min, max));
        }
    }
}
