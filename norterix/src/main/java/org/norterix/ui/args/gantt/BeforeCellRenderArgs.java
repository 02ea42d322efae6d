/*
 * Carries one Gantt cell's position, fixed at construction, together with appearance settings that
 * a handler may change before the cell is drawn. The appearance fields start null or false until
 * set.
 */
package org.norterix.ui.args.gantt;

import org.norterix.date.DateTime;

public class BeforeCellRenderArgs {

    private String backgroundColor;
    private boolean business;
    private DateTime start;
    private DateTime end;
    private String resourceId;
    private String innerHTML;
    private String backgroundImage;
    private String backgroundRepeat;
    private String cssClass;

    /**
     * Only the position is set here; start, end and resourceId have no setters.
     */
    public BeforeCellRenderArgs(DateTime start, DateTime end, String resourceId) {
        this.start = start;
        this.end = end;
        this.resourceId = resourceId;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isBusiness() {
        return business;
    }

    public void setBusiness(boolean business) {
        this.business = business;
    }

    public DateTime getStart() {
        return start;
    }

    public DateTime getEnd() {
        return end;
    }

    public String getResourceId() {
        return resourceId;
    }

    /**
     * Compares the current color with the given one without failing on null. Both null gives true,
     * and a null current color with a non-null argument gives false. Otherwise String.equals
     * decides, so red against null is false and red against red is true.
     */
    public boolean backgroundColorEquals(String color) {
        if (this.backgroundColor == null && color == null) {
            return true;
        }
        if (this.backgroundColor == null) {
            return false;
        }
        return this.backgroundColor.equals(color);
    }

    public String getInnerHTML() {
        return innerHTML;
    }

    public void setInnerHTML(String innerHtml) {
        this.innerHTML = innerHtml;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backImage) {
        this.backgroundImage = backImage;
    }

    public String getBackgroundRepeat() {
        return backgroundRepeat;
    }

    public void setBackgroundRepeat(String backRepeat) {
        this.backgroundRepeat = backRepeat;
    }

    public String getCssClass() {
        return cssClass;
    }

    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }


}
