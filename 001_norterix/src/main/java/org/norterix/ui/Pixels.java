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

    boolean isCut() {
        return cut;
    }

    void setCut(boolean cut) {
        this.cut = cut;
    }

    int getLeft() {
        return left;
    }

    void setLeft(int left) {
        this.left = left;
    }

    int getBoxLeft() {
        return boxLeft;
    }

    void setBoxLeft(int boxLeft) {
        this.boxLeft = boxLeft;
    }

    int getBoxRight() {
        return boxRight;
    }

    void setBoxRight(int boxRight) {
        this.boxRight = boxRight;
    }
}
