package org.norterix.ui;

/**
 * An event sort order such as "start asc, end desc": fields with an optional direction, asc by
 * default. The default instance has no fields.
 */
class SortExpression {

    private String[] fields = new String[0];
    private String[] directions = new String[0];

    /**
     * Null or empty is valid and sorts by nothing.
     */
    static boolean isValid(String expression) {
        return expression == null || expression.trim().isEmpty()
                || expression.matches("\\s*\\w+(\\s+(?i:asc|desc))?\\s*(,\\s*\\w+(\\s+(?i:asc|desc))?\\s*)*");
    }

    static SortExpression parse(String expression) {
        SortExpression result = new SortExpression();
        if (expression == null || expression.trim().isEmpty()) {
            return result;
        }
        String[] items = expression.split(",");
        result.fields = new String[items.length];
        result.directions = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            String[] parts = items[i].trim().split("\\s+");
            result.fields[i] = parts[0];
            result.directions[i] = parts.length > 1 ? parts[1].toLowerCase() : "asc";
        }
        return result;
    }

    String[] getFields() {
        return fields;
    }

    String[] getDirections() {
        return directions;
    }
}
