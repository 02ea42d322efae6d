/*
 * Record kinds: DELETED and MODIFIED for exceptions, EVENT for series, NONE otherwise.
 */
package org.norterix.recurrence;

public enum RecurType {
	DELETED,
	MODIFIED,
	EVENT,
	NONE
}
