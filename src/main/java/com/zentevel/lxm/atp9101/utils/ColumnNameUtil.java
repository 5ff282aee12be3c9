package com.zentevel.lxm.atp9101.utils;

/**
 * Column names as the model adapters compare them: wrapped in backticks.
 */
public final class ColumnNameUtil {

    private ColumnNameUtil() {
    }

    /**
     * "name" becomes "`name`"; a name already in backticks is returned as it is.
     */
    public static String quoteIfNeeded(String columnName) {
        if (columnName == null || (columnName.length() > 1 && columnName.startsWith("`") && columnName.endsWith("`"))) {
            return columnName;
        }
        return "`" + columnName + "`";
    }
}
