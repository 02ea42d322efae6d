/*
 * A plain mutable holder for the display settings of one grid cell, set and read through
 * package-private accessors with no checks.
 */
package org.norterix.ui;

/**
 * The rendered properties of one grid cell.
 */
class CellTableCell {

    /**
     * Unset fields keep the Java defaults: false for this flag and null for each string.
     */
    private boolean business;
    private String color;
    private String innerHTML;
    private String backgroundImage;
    private String backgroundRepeat;
    private String backgroundColor;
    private String cssClass;

    boolean isBusiness() {
        return business;
    }

    void setBusiness(boolean business) {
        this.business = business;
    }

    String getColor() {
        return color;
    }

    void setColor(String color) {
        this.color = color;
    }

    String getInnerHTML() {
        return innerHTML;
    }

    /**
     * Each setter stores its argument as given, null included, with no validation.
     */
    void setInnerHTML(String innerHTML) {
        this.innerHTML = innerHTML;
    }

    String getBackgroundImage() {
        return backgroundImage;
    }

    void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    String getBackgroundRepeat() {
        return backgroundRepeat;
    }

    void setBackgroundRepeat(String backgroundRepeat) {
        this.backgroundRepeat = backgroundRepeat;
    }

    String getBackgroundColor() {
        return backgroundColor;
    }

    void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    String getCssClass() {
        return cssClass;
    }

    void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }
}
