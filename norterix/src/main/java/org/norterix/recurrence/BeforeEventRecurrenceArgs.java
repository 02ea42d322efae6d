/*
 * Carries an event, fixed at construction, together with a recurrence rule slot that starts empty
 * and is filled through setRule.
 */
package org.norterix.recurrence;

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
