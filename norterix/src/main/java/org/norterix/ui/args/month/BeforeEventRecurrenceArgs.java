/*
 * Pairs an event, fixed at construction, with a recurrence rule that starts null and is assigned
 * afterwards through setRule.
 */
package org.norterix.ui.args.month;

import org.norterix.recurrence.RecurrenceRule;
import org.norterix.ui.Event;

public class BeforeEventRecurrenceArgs {

    private Event event;
    private RecurrenceRule rule;

    public BeforeEventRecurrenceArgs(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    public RecurrenceRule getRule() {
        return rule;
    }

    public void setRule(RecurrenceRule rule) {
        this.rule = rule;
    }
}
