package org.norterix.ui;

/**
 * Where a moment lands on the timeline: its x offset, the edges of the cell box around it, and
 * whether it fell outside the visible cells and was cut to the nearest edge.
 */
class Pixels {

    private boolean cut;
    private int left;
    private int boxLeft;
    private int boxRight;

    void setCut(boolean cut) {
        this.cut = cut;
    }

    int getLeft() {
        return left;
    }

    void setLeft(int left) {
        this.left = left;
    }

    void setBoxLeft(int boxLeft) {
        this.boxLeft = boxLeft;
    }

    void setBoxRight(int boxRight) {
        this.boxRight = boxRight;
    }
}
