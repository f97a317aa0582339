/*
 * Mutable record for one row of the collections table, with ColumnNames listing the column name
 * for each field except POS. ApiManager.getAppData fills it from server JSON, setting USER_VOTED
 * and USER_FAV to the text "false".
 */
package com.lanrovex.db.models;

public class Collection {
    public static final String _TABLE = "collections";
    public Long ID, CATEGORY_ID, TOTAL_UP_VOTE, TOTAL_DOWN_VOTE;
    public String DESCR, ANSWER, USER_VOTED, USER_FAV;
    public int POS;

    public interface ColumnNames {
        String ID = "_id";
        String CATEGORY_ID= "category_id";
        String DESCR = "descr";
        String ANSWER = "answer";
        String TOTAL_UP_VOTE = "total_up_vote";
        String TOTAL_DOWN_VOTE = "total_down_vote";
        String USER_VOTED =
                "user_voted";
        String USER_FAV = "user_fav";
    }
}
