/*
 * An ordered list of TimeCell entries that forms a manual timeline.
 */
package org.norterix.data;

import java.util.ArrayList;

public class TimeCellCollection extends ArrayList<TimeCell> {
}
