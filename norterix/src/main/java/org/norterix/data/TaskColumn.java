package org.norterix.data;

/**
 * A Gantt row header column, showing the task property (a tag name, or "text") it names.
 */
public class TaskColumn {

    private String property;

    public TaskColumn(String property) {
        this.property = property;
    }

    public String getProperty() {
        return property;
    }
}
