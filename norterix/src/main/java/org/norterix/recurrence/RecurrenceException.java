/*
 * An unchecked exception that carries only a message.
 */
package org.norterix.recurrence;

public class RecurrenceException extends RuntimeException {

    public RecurrenceException(String message) {
        super(message);
    }
}
