/*
 * Mutable record for one row of the categories table; ColumnNames gives the matching column name
 * for each field, and ApiManager.getAppData fills it before insertion.
 */
package com.lanrovex.db.models;

public class Category {
    public static final String _TABLE = "categories";
    public Long ID, PARENT_ID, SORT_WEIGHT;
    public String ICON, TITLE;

    public interface ColumnNames {
        String ID = "_id";
        String PARENT_ID = "parent_id";
        String ICON = "icon";
        String TITLE = "title";
        String SORT_WEIGHT = "sort_weight";
    }
}
