package org.norterix.ui.args.calendar;

import org.norterix.recurrence.RecurrenceRule;
import org.norterix.ui.Event;

/**
 * Passed to the recurrence hook for one event. The rule stays null unless the handler calls
 * setRule.
 */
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

    /**
     * Set this property in order to override the event rule.
     * 
     * @param rule override the rule source event rule with a custom rule
     */
    public void setRule(RecurrenceRule rule) {
        this.rule = rule;
    }
}
