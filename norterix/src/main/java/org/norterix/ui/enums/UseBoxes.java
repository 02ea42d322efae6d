package org.norterix.ui.enums;

/**
 * When event boxes snap to whole cells.
 */
public enum UseBoxes {

    ALWAYS("Always");

    private String id;

    UseBoxes(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
