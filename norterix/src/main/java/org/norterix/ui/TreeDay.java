package org.norterix.ui;

import java.util.ArrayList;
import java.util.List;

import org.norterix.data.Resource;
import org.norterix.date.DateTime;

/**
 * A scheduler row of the resource tree: the resource's day row with its place in the tree.
 */
class TreeDay extends Day {

    private Resource resource;
    private boolean loaded;
    private int level;
    private int index;
    private boolean hidden;
    private List<Integer> children = new ArrayList<Integer>();

    TreeDay(Resource resource, DateTime start, DateTime end, int cellDuration) {
        super(start, end, resource.getName(), resource.getValue(), cellDuration, resource.getName());
        this.resource = resource;
    }

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    void setLevel(int level) {
        this.level = level;
    }

    void setIndex(int index) {
        this.index = index;
    }

    void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    boolean isExpanded() {
        return resource.isExpanded();
    }

    /**
     * Row indexes of the child rows.
     */
    List<Integer> getChildren() {
        return children;
    }
}
