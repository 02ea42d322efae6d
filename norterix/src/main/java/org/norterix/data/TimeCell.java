package org.norterix.data;

import org.norterix.date.DateTime;

/**
 * One cell of a manual timeline. A null width means the control's cell width.
 */
public class TimeCell {

    private DateTime start;
    private DateTime end;
    private Integer width;

    public TimeCell(DateTime start, DateTime end, Integer width) {
        this.start = start;
        this.end = end;
        this.width = width;
    }

    public DateTime getStart() {
        return start;
    }

    public DateTime getEnd() {
        return end;
    }

    public Integer getWidth() {
        return width;
    }
}
