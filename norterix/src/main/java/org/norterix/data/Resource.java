package org.norterix.data;

import java.util.ArrayList;
import java.util.List;

import org.norterix.json.JSONArray;

/**
 * A scheduler row: name, value (its id), child rows and additional header columns. Collapsed
 * unless expanded; its children count as loaded unless the client marks them dynamic.
 */
public class Resource {

    private String name;
    private String value;
    private ResourceCollection children = new ResourceCollection();
    private boolean expanded;
    boolean childrenLoaded = true;
    private List<ResourceColumn> columns = new ArrayList<ResourceColumn>();

    public Resource(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public ResourceCollection getChildren() {
        return children;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isChildrenLoaded() {
        return childrenLoaded;
    }

    public List<ResourceColumn> getColumns() {
        return columns;
    }

    public JSONArray getColumnsJSON() {
        JSONArray array = new JSONArray();
        for (ResourceColumn column : columns) {
            array.put(column.toJSON());
        }
        return array;
    }
}
