package org.norterix.data;

import org.norterix.date.DateTime;

/**
 * A calendar column: its day and the resource it shows.
 */
public class Column {

    private DateTime date;
    private String value;

    public DateTime getDate() {
        return date;
    }

    public String getValue() {
        return value;
    }
}
