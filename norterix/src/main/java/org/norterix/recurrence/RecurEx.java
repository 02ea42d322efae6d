/*
 * Reads and writes a recurrence exception string of four "#"-separated fields: the Base64 master
 * id, format "1", a type letter D or M, and the start. parse takes the event id and tag from its
 * arguments, while toString and createString produce the same layout without them.
 */
package org.norterix.recurrence;

import java.util.ArrayList;
import java.util.List;

import org.norterix.date.DateTime;
import org.norterix.util.Base64;
import org.norterix.util.Str;

public class RecurEx extends RecurInfo {

    private DateTime start;
    private String masterId;
    /**
     * Differs from masterId, which names the recurring event this exception belongs to.
     */
    private String id; // event id


    public static RecurEx parse(String encoded, String id, Object tag) {

        if (encoded == null) {
            throw new RecurrenceException("Input not in correct format");
        }

        // Fields are taken by position: the format check reads field 1, the type field 2 and the
        // start field 3.
        String[] parts = encoded.split("#");

        RecurEx inst = new RecurEx();

        inst.masterId = Base64.decodeToString(parts[0]);

        String format = parts[1];
        if (!format.equals("1")) {
            throw new RecurrenceException("Unsupported recurrence format version.");
        }

        String type = parts[2];
        // Only the first character of the type field is examined.
        switch (type.charAt(0)) {
            case 'D':
                inst.setType(RecurType.DELETED);
                break;
            case 'M':
                inst.setType(RecurType.MODIFIED);
                break;
            default:
                throw new RecurrenceException("Unexpected recurex type.");
        }

        inst.setStart(new DateTime(parts[3]));
        inst.setId(id);
        inst.setTag(tag);

        return inst;
    }

    @Override
    public String toString() {
        List<String> parts = new ArrayList<String>();
        parts.add(Base64.encodeString(this.masterId));
        parts.add("1");
        parts.add(this.type());
        // The start is written in sortable form, the text that parse hands to the DateTime
        // constructor.
        parts.add(this.start.toStringSortable());
        return Str.join(parts, "#");
    }

    /**
     * Only DELETED and MODIFIED map to letters, so toString raises for any other type.
     */
    private String type() {
        switch (this.getType()) {
            case DELETED:
                return "D";
            case MODIFIED:
                return "M";
            default:
                throw new RecurrenceException("Recurrence exception type must be either Deleted or Modified.");
        }
    }

    /**
     * Builds the string without an event id or tag, which the format does not carry.
     */
    public static String createString(RecurType type, String masterId, DateTime start) {
        RecurEx ex = new RecurEx();
        ex.masterId = masterId;
        ex.start = start;
        ex.setType(type);
        return ex.toString();
    }

    public DateTime getStart() {
        return start;
    }

    public void setStart(DateTime start) {
        this.start = start;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
