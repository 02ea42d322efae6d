/*
 * Base of the recurrence records: it holds the record type and an opaque tag. parse routes an
 * encoded string to the event parser or the exception parser by the first letter of its third
 * "#"-separated field. The constructors are package-private, so instances are created within this
 * package.
 */
package org.norterix.recurrence;

import org.norterix.date.DateTime;
import org.norterix.util.Str;

public class RecurInfo {

    private RecurType type;
    private Object tag;

    public static RecurInfo parse(String encoded, String id, DateTime start, DateTime end, Object tag) {

        // Null or empty input yields a NONE record instead of an error.
        if (Str.isNullOrEmpty(encoded)) {
            return new RecurInfo(RecurType.NONE);
        }

        String[] parts = encoded.split("#");

        String format = parts[1];
        // Format 2 passes this check, but RecurEx.parse accepts only format 1.
        if (!format.equals("1") && !format.equals("2")) {
            throw new RecurrenceException("Unsupported recurrence format");
        }

        char type = parts[2].charAt(0);
        switch (type) {
            case 'C':
                return RecurEvent.parseEvent(encoded, start, end, id, tag);
            case 'D':
                return RecurEx.parse(encoded, id, tag);
            case 'M':
                return RecurEx.parse(encoded, id, tag);
            default:
                throw new RecurrenceException("Unrecognized recurrence information string.");
        }
    }

    RecurInfo() { }

    RecurInfo(RecurType type) {
        this.type = type;
    }

    public RecurType getType() {
        return type;
    }

    public void setType(RecurType type) {
        this.type = type;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
