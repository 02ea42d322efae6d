package org.norterix.ui.args.scheduler;

import org.norterix.date.DateTime;

/**
 * Whether a timeline cell is shown. It starts with the default visibility (non-business cells
 * hidden when showNonBusiness is off); a handler may change it.
 */
public class IncludeCellArgs {

    private DateTime start;
    private DateTime end;
    private boolean visible;

    public DateTime getStart() {
        return start;
    }

    public void setStart(DateTime start) {
        this.start = start;
    }

    public DateTime getEnd() {
        return end;
    }

    public void setEnd(DateTime end) {
        this.end = end;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
