package org.norterix.data;

import java.util.ArrayList;

import org.norterix.json.JSONArray;
import org.norterix.json.JSONObject;

/**
 * Resources of one tree level. Row indexes count depth first across the whole tree: A with
 * children B and C, then D, gives A=0, B=1, C=2, D=3.
 */
public class ResourceCollection extends ArrayList<Resource> {

    public Resource add(String name, String value) {
        Resource r = new Resource(name, value);
        add(r);
        return r;
    }

    /**
     * Null when the tree has fewer rows.
     */
    public Resource findByIndex(int index) {
        int i = 0;
        for (Resource r : this) {
            if (i == index) {
                return r;
            }
            i++;
            Resource child = r.getChildren().findByIndex(index - i);
            if (child != null) {
                return child;
            }
            i += r.getChildren().countAll();
        }
        return null;
    }

    private int countAll() {
        int count = size();
        for (Resource r : this) {
            count += r.getChildren().countAll();
        }
        return count;
    }

    /**
     * The collection, this or one below it, that holds the resource; null if none does.
     */
    public ResourceCollection findParentCollection(Resource resource) {
        if (contains(resource)) {
            return this;
        }
        for (Resource r : this) {
            ResourceCollection found = r.getChildren().findParentCollection(resource);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Replaces the tree with the rows the client sends back ({id, name, expanded, dynamicChildren,
     * children}, as the scheduler writes them); null keeps the tree.
     */
    public void restoreFromJSON(JSONArray array) {
        if (array == null) {
            return;
        }
        clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Resource r = add(o.optString("name"), o.optString("id"));
            r.setExpanded(o.optBoolean("expanded"));
            r.childrenLoaded = !o.optBoolean("dynamicChildren");
            r.getChildren().restoreFromJSON(o.optJSONArray("children"));
        }
    }
}
