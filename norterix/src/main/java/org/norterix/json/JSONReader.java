/*
 * A recursive-descent parser over one string with a single cursor, pos, that every method
 * advances. readDocument parses one value and then allows only whitespace. readValue dispatches on
 * the next non-blank character to the object, array, string, literal or number reader, and objects
 * and arrays call readValue again for each member. Errors are JSONExceptions that report the
 * cursor position.
 */
package org.norterix.json;

/**
 * Parses JSON text into JSONObject, JSONArray, String, Number, Boolean and JSONObject.NULL.
 */
class JSONReader {

    private final String text;
    /**
     * Index of the next unread character, shared by all readers, each of which moves it past what
     * it consumes.
     */
    private int pos = 0;

    JSONReader(String text) {
        this.text = text;
    }

    Object readDocument() {
        Object value = readValue();
        skipWhitespace();
        if (pos < text.length()) {
            throw error("Unexpected text after the value");
        }
        return value;
    }

    private JSONException error(String message) {
        return new JSONException(message + " at character " + pos + ".");
    }

    private void skipWhitespace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private char peek() {
        // Skipping whitespace here lets callers ignore blanks between tokens; reaching the end of
        // text is an error for every caller.
        skipWhitespace();
        if (pos >= text.length()) {
            throw error("Unexpected end of text");
        }
        return text.charAt(pos);
    }

    private void expect(char c) {
        if (peek() != c) {
            throw error("Expected '" + c + "'");
        }
        pos++;
    }

    private Object readValue() {
        char c = peek();
        if (c == '{') {
            return readObject();
        }
        if (c == '[') {
            return readArray();
        }
        if (c == '"') {
            return readString();
        }
        // Literals are matched by prefix only, so "trueX" reads true and leaves X to fail at the
        // next token check.
        if (text.startsWith("true", pos)) {
            pos += 4;
            return Boolean.TRUE;
        }
        if (text.startsWith("false", pos)) {
            pos += 5;
            return Boolean.FALSE;
        }
        if (text.startsWith("null", pos)) {
            pos += 4;
            return JSONObject.NULL;
        }
        // Anything else is tried as a number, and readNumber reports an unexpected value when no
        // number text is found.
        return readNumber();
    }

    private JSONObject readObject() {
        JSONObject o = new JSONObject();
        expect('{');
        // An empty object is accepted. After a member, a comma loops for another key and anything
        // else must be the closing brace, so a trailing comma before } fails as a missing key.
        if (peek() == '}') {
            pos++;
            return o;
        }
        while (true) {
            if (peek() != '"') {
                throw error("Expected a key");
            }
            String key = readString();
            expect(':');
            // A repeated key overwrites the earlier value through put.
            o.put(key, readValue());
            if (peek() == ',') {
                pos++;
                continue;
            }
            expect('}');
            return o;
        }
    }

    private JSONArray readArray() {
        JSONArray a = new JSONArray();
        expect('[');
        if (peek() == ']') {
            pos++;
            return a;
        }
        while (true) {
            // A trailing comma before ] makes readValue meet the bracket, which then fails in
            // readNumber as an unexpected value.
            a.put(readValue());
            if (peek() == ',') {
                pos++;
                continue;
            }
            expect(']');
            return a;
        }
    }

    private String readString() {
        expect('"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (pos >= text.length()) {
                throw error("Unterminated string");
            }
            char c = text.charAt(pos++);
            if (c == '"') {
                return sb.toString();
            }
            // Characters other than quote and backslash, raw control characters included, are
            // copied as they are.
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            if (pos >= text.length()) {
                throw error("Unterminated string");
            }
            char e = text.charAt(pos++);
            switch (e) {
                case 'n':
                    sb.append('\n');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 't':
                    sb.append('\t');
                    break;
                case 'b':
                    sb.append('\b');
                    break;
                case 'f':
                    sb.append('\f');
                    break;
                case 'u':
                    // Four characters must follow and parse as hex; for example 0041 gives 'A'.
                    if (pos + 4 > text.length()) {
                        throw error("Bad unicode escape");
                    }
                    try {
                        // Each escape yields one char, so a character outside the basic plane
                        // arrives as two escaped surrogates appended in turn.
                        sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                    }
                    catch (NumberFormatException ex) {
                        throw error("Bad unicode escape");
                    }
                    pos += 4;
                    break;
                case '"':
                case '\\':
                case '/':
                    sb.append(e);
                    break;
                default:
                    throw error("Bad escape");
            }
        }
    }

    private Number readNumber() {
        int start = pos;
        // Collects the longest run of sign, digit, point and exponent characters, and the parse
        // calls below then check its form.
        while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
            pos++;
        }
        String s = text.substring(start, pos);
        try {
            // A point or an exponent makes a Double, so 1e3 gives 1000.0.
            if (s.contains(".") || s.contains("e") || s.contains("E")) {
                return Double.valueOf(s);
            }
            long l = Long.parseLong(s);
            // Integers that fit in an int come back as Integer and larger ones as Long; for
            // example 3000000000 stays a Long.
            if (l == (int) l) {
                return (int) l;
            }
            return l;
        }
        catch (NumberFormatException ex) {
            // Rewinding pos makes the error point where the bad value starts; a digit run beyond
            // long range also ends here.
            pos = start;
            throw error("Unexpected value");
        }
    }
}
