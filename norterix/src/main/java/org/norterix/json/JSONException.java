package org.norterix.json;

/**
 * Thrown when JSON text can't be parsed or a value is missing or of the wrong type.
 */
public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }
}
