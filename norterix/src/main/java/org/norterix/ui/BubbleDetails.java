/*
 * Holds a guid fixed at construction and an html string that stays null until setHtml assigns it.
 */
package org.norterix.ui;

class BubbleDetails {

    private String guid;
    private String html;

    BubbleDetails(String guid) {
        this.guid = guid;
    }

    String getHtml() {
        return html;
    }

    void setHtml(String html) {
        this.html = html; 
    }

    String getGuid() {
        return guid;
    }

}
