package org.norterix.data;

import java.util.LinkedHashMap;

/**
 * Tag values of a task by tag name.
 */
public class TaskTagMap extends LinkedHashMap<String, String> {
}
