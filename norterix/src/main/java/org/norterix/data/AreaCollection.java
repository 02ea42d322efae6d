package org.norterix.data;

/**
 * Active areas of an event, a row header or a cell, each a JSON object in the form the client reads.
 */
public class AreaCollection extends JSONObjectList {
}
