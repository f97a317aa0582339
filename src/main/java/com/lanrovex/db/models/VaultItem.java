/*
 * Mutable record for one row of the myvault table, with ColumnNames mapping each field to its
 * column; DIDSENT, ISFLAGED and USER_FAV are held as String, the three numeric fields as Long.
 */
package com.lanrovex.db.models;

public class VaultItem {
    public static final String _TABLE = "myvault";
    public Long ID, CREATED, UPDATED;
    public String DESCR, ANSWER, DIDSENT, ISFLAGED, USER_FAV;

    public interface ColumnNames {
        String ID = "_id";
        String CREATED = "created";
        String UPDATED = "updated";
        String DESCR = "descr";
        String ANSWER = "answer";
        String DIDSENT =
                "didsent";
        String ISFLAGED = "isflaged";
        String USER_FAV = "user_fav";
    }
}
