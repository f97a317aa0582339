/*
 * Holds the SQL that creates the three app tables (categories, collections and myvault) and runs
 * it when the database is first made. When the version rises, only the categories table is
 * rebuilt.
 */
package com.lanrovex.db;

import android.database.sqlite.SQLiteDatabase;

public class DBTable {

	private static final String CREATE_CATEGORY_TABLE = "create table if not exists categories "
			+ "(_id INTEGER PRIMARY KEY  NOT NULL ,parent_id INTEGER NOT NULL,icon TEXT,title TEXT,sort_weight INTEGER);";

	private static final String CREATE_COLLECTION_TABLE = "create table if not exists collections "
			+ "(_id INTEGER PRIMARY KEY  NOT NULL ,category_id INTEGER NOT NULL,descr TEXT,answer TEXT,total_up_vote INTEGER,total_down_vote INTEGER,user_voted VARCHAR,user_fav VARCHAR);";

	private static final String CREATE_VAULT_TABLE = "create table if not exists myvault "
			+ "(_id INTEGER PRIMARY KEY  NOT NULL ,descr TEXT,answer TEXT,user_fav VARCHAR,didsent VARCHAR,isflaged VARCHAR,created INTEGER,updated INTEGER);";

	public static void onCreate(SQLiteDatabase database) {
		/* Create tables */
		database.execSQL(CREATE_CATEGORY_TABLE);
		database.execSQL(CREATE_COLLECTION_TABLE);
		database.execSQL(CREATE_VAULT_TABLE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// The categories table is dropped and recreated empty, so its rows are lost. The
		// collections and myvault tables keep their rows and their schema.
		if (newVersion > oldVersion) {
			database.execSQL("DROP TABLE IF EXISTS categories");
			database.execSQL(CREATE_CATEGORY_TABLE);
		}
	}
}
