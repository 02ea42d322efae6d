package org.norterix.data;

/**
 * Versions of an event shown beside it, each a JSON object in the form the client reads.
 */
public class EventVersionCollection extends JSONObjectList {
}
