package org.norterix.data;

/**
 * Separators drawn across the scheduler grid, each a JSON object in the form the client reads.
 */
public class SeparatorCollection extends JSONObjectList {
}
