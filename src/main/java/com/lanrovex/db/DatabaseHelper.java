/*
 * Wraps one app-wide SQLite database as a singleton. getInstance builds the helper and opens a
 * writable connection into the static db field, which every query and write method below uses, so
 * getInstance must run before any of them and again after closeConnecion. Schema creation and
 * upgrade are passed to DBTable. Categories, collections and vault items are mapped between model
 * fields and table columns by column index, and the add methods act as insert-or-update on _id.
 * Generic helpers run raw SQL, clear a table, and delete or test a row by _id.
 */
package com.lanrovex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrovex.db.models.Category;
import com.lanrovex.db.models.Collection;
import com.lanrovex.db.models.VaultItem;

import java.util.LinkedList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseHelper";

	private static final String DATABASE_NAME = "appdb";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, which
	 * through DBTable rebuilds only the categories table.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Both fields are static and shared by all callers. db is null until getInstance opens it and
	 * again after closeConnecion, so any method below called at those times throws
	 * NullPointerException.
	 */
	private static DatabaseHelper dbHelper = null;
	private static SQLiteDatabase db = null;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Setting the static instance here lets openConnecion, which reads dbHelper, run right
		// after construction.
		dbHelper = this;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs this only when the appdb file does not yet exist, on the first
		// getWritableDatabase.
		DBTable.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper calls this when the stored version is lower than DATABASE_VERSION, and
		// DBTable decides what is rebuilt.
		DBTable.onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * Runs any read SQL with no bound arguments and hands back the open cursor. The caller owns
	 * the cursor and must close it.
	 */
	public synchronized Cursor executeQuery(String qry) {
		Cursor mCursor = db.rawQuery(qry, null);
		return mCursor;
	}

	/**
	 * Returns true only when execSQL throws nothing. Any SQL error is swallowed and reported as
	 * false, so its cause is lost.
	 */
	public synchronized boolean executeDMLQuery(String qry) {
		boolean flag = false;
		try {
			db.execSQL(qry);
			flag = true;
		} catch (Exception e) {

			flag = false;
		}
		return flag;
	}

	// ****************************** Category
	// *******************************************
	// Adding new category (updates it if the id already exists)
	public void addCategory(Category category) {
		ContentValues values = new ContentValues();
		// _id is written so the caller's ID is kept, and the update fallback below keys on it.
		values.put("_id", category.ID);
		values.put("parent_id", category.PARENT_ID);
		values.put("icon", category.ICON);
		values.put("title", category.TITLE);
		values.put("sort_weight", category.SORT_WEIGHT);
		// insert returns -1 on failure, such as an _id that is already taken. For example, if row
		// 5 exists, adding category 5 fails the insert and the update below overwrites every
		// column of row 5.
		long result = db.insert("categories", null, values);
		if (result == -1) { // update
			db.update("categories", values, "_id = ?", new String[] { String.valueOf(category.ID) });
		}

	}

	// Getting single category
	public Category getCategoryById(String id) {
		String[] projection = { "_id", "parent_id", "icon", "title", "sort_weight" };
		// An id with no row gives null.
		Cursor cursor = db.query("categories", projection, "_id = ?", new String[] { String.valueOf(id) },
				null, null, null, null);

		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}

		Category category = new Category();
		// Indexes 0 to 4 follow the projection order above, not the table layout.
		category.ID = cursor.getLong(0);
		category.PARENT_ID = cursor.getLong(1);
		category.ICON = cursor.getString(2);
		category.TITLE = cursor.getString(3);
		category.SORT_WEIGHT = cursor.getLong(4);
		try {
			// The close is wrapped so that a failure here still returns the built category.
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		} catch (Exception e) {

		}
		return category;
	}

	// Getting all categories
	public List<Category> getAllCategory() {
		List<Category> categories = new LinkedList<Category>();

		// 1. build the query
		StringBuilder sb = new StringBuilder();
		// SELECT * yields columns in the table order from DBTable (_id, parent_id, icon, title,
		// sort_weight), and the getLong/getString indexes below rely on that order. Reordering the
		// schema would shift them.
		sb.append("SELECT  * FROM ").append("categories");
		String query = sb.toString();

		// 2. get reference to writable DB
		SQLiteDatabase db = this.db;
		// Reads through the shared static connection; the local variable only shadows the field.
		Cursor cursor = db.rawQuery(query, null);

		// 3. go over each row, build category and add it to list
		Category category = null;
		// moveToFirst is false on an empty table, so an empty list, never null, is returned.
		if (cursor.moveToFirst()) {
			do {
				category = new Category();
				category.ID = cursor.getLong(0);
				category.PARENT_ID = cursor.getLong(1);
				category.ICON = cursor.getString(2);
				category.TITLE = cursor.getString(3);
				category.SORT_WEIGHT = cursor.getLong(4);

				// Add category to categories
				categories.add(category);
			} while (cursor.moveToNext());
		}
		try {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		} catch (Exception e) {

		}

		return categories;
	}

	// Get Count
	public int countCategory() {

		int count = 0;

		// 1. build the query
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT COUNT(*) FROM ").append("categories");
		String query = sb.toString();

		// 2. get reference to writable DB
		SQLiteDatabase db = this.db;
		Cursor cursor = db.rawQuery(query, null);

		if (cursor != null) {
			// COUNT(*) always yields exactly one row, so moveToFirst succeeds. An empty table
			// gives the string "0" and a count of 0.
			cursor.moveToFirst();
			count = Integer.parseInt(cursor.getString(0));
		}
		try {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		} catch (Exception e) {

		}

		return count;
	}

	// Updating single category
	public int updateCategory(Category category) {

		// 2. create ContentValues to add key "column"/value
		ContentValues values = new ContentValues();
		// _id is left out, so the row key is never changed. Returns the number of rows updated,
		// which is 0 when no row has this ID, and nothing is inserted in that case.
		values.put("parent_id", category.PARENT_ID);
		values.put("icon", category.ICON);
		values.put("title", category.TITLE);
		values.put("sort_weight", category.SORT_WEIGHT);

		// 3. updating row
		int i = db.update("categories", // table
				values, // column/value
				"_id = ?", // selections
				new String[] { String.valueOf(category.ID) }); // selection args

		return i;

	}

	// Updating sort weight of single category
	public int updateOfSortWeightOfCategory(long id, long sort_weight) {

		// 2. create ContentValues to add key "column"/value
		ContentValues values = new ContentValues();
		// Only sort_weight is touched; every other column keeps its value.
		values.put("sort_weight", sort_weight);

		// 3. updating row
		int i = db.update("categories", // table
				values, // column/value
				"_id = ?", // selections
				new String[] { String.valueOf(id) }); // selection args

		return i;

	}

	// Deleting single category
	public void deleteCategory(Category category) {

		// 3. delete
		db.delete("categories", "_id = ?", new String[] { String.valueOf(category.ID) });
	}

	// ****************************** Category Ends
	// *******************************************

	// ****************************** Collection BEGINS
	// *******************************************
	// Adding new collection (updates it if the id already exists)
	public void addCollection(Collection collection) {
		ContentValues values = new ContentValues();
		values.put("_id", collection.ID);
		values.put("category_id", collection.CATEGORY_ID);
		values.put("descr", collection.DESCR);
		values.put("answer", collection.ANSWER);
		values.put("total_up_vote", collection.TOTAL_UP_VOTE);
		values.put("total_down_vote", collection.TOTAL_DOWN_VOTE);
		values.put("user_voted", collection.USER_VOTED);
		values.put("user_fav", collection.USER_FAV);
		// Uses the same insert-then-update fallback as addCategory, keyed on the collection's _id.
		long result = db.insert("collections", null, values);
		if (result == -1) { // update
			db.update("collections", values, "_id = ?", new String[] { String.valueOf(collection.ID) });
		}
	}

	// Getting single collection by category id
	public Collection getCollectionByCategoryId(String id) {
		String[] projection = { "_id", "category_id", "descr", "answer", "total_up_vote", "total_down_vote",
				"user_voted", "user_fav" };
		// Returns only the first row for this category even when several collections share it,
		// and null when it has none.
		Cursor cursor = db.query("collections", projection, "category_id = ?",
				new String[] { String.valueOf(id) }, null, null, null, null);

		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}

		Collection collection = new Collection();
		collection.ID = cursor.getLong(0);
		collection.CATEGORY_ID = cursor.getLong(1);
		collection.DESCR = cursor.getString(2);
		collection.ANSWER = cursor.getString(3);
		collection.TOTAL_UP_VOTE = cursor.getLong(4);
		collection.TOTAL_DOWN_VOTE = cursor.getLong(5);
		// user_voted and user_fav are read as text, matching their VARCHAR columns.
		collection.USER_VOTED = cursor.getString(6);
		collection.USER_FAV = cursor.getString(7);

		try {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		} catch (Exception e) {

		}

		return collection;
	}

	// Getting single collection by its id
	public Collection getCollectionById(String id) {
		String[] projection = { "_id", "category_id", "descr", "answer", "total_up_vote", "total_down_vote",
				"user_voted", "user_fav" };
		// An id with no row gives null.
		Cursor cursor = db.query("collections", projection, "_id = ?", new String[] { String.valueOf(id) },
				null, null, null, null);

		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}

		Collection collection = new Collection();
		collection.ID = cursor.getLong(0);
		collection.CATEGORY_ID = cursor.getLong(1);
		collection.DESCR = cursor.getString(2);
		collection.ANSWER = cursor.getString(3);
		collection.TOTAL_UP_VOTE = cursor.getLong(4);
		collection.TOTAL_DOWN_VOTE = cursor.getLong(5);
		collection.USER_VOTED = cursor.getString(6);
		collection.USER_FAV = cursor.getString(7);

		try {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		} catch (Exception e) {

		}

		return collection;
	}

	// Getting collections by category_id
	public List<Collection> getCollectionsByCategoryID(String category_id) {
		String[] projection = { "_id", "category_id", "descr", "answer", "total_up_vote", "total_down_vote",
				"user_voted", "user_fav" };
		// Filters on category_id bound as a string argument. A category with no collections gives
		// an empty list.
		Cursor cursor = db.query("collections", projection, "category_id = ?",
				new String[] { String.valueOf(category_id) }, null, null, null, null);

		List<Collection> collections = new LinkedList<Collection>();

		// 3. go over each row, build collection and add it to list
		Collection collection = null;
		// Each row builds a fresh Collection, so list entries never share one object.
		if (cursor.moveToFirst()) {
			do {
				collection = new Collection();
				collection.ID = cursor.getLong(0);
				collection.CATEGORY_ID = cursor.getLong(1);
				collection.DESCR = cursor.getString(2);
				collection.ANSWER = cursor.getString(3);
				collection.TOTAL_UP_VOTE = cursor.getLong(4);
				collection.TOTAL_DOWN_VOTE = cursor.getLong(5);
				collection.USER_VOTED = cursor.getString(6);
				collection.USER_FAV = cursor.getString(7);

				// Add collection to collections
				collections.add(collection);
			} while (cursor.moveToNext());
		}

		try {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		} catch (Exception e) {

		}

		return collections;
	}

	// Getting collections whose description contains the given text
	public List<Collection> getCollectionByTitle(String title) {
		String[] projection = { "_id", "category_id", "descr", "answer", "total_up_vote", "total_down_vote",
				"user_voted", "user_fav" };
		// The text is wrapped in % so it matches anywhere in descr. For example, "cat" matches
		// "Concatenate", since SQLite LIKE ignores ASCII case by default. A % or _ inside the text
		// also acts as a wildcard, and a null title becomes the literal pattern "%null%".
		Cursor cursor = db.query("collections", projection, "descr like ?", new String[] { "%" + title + "%" }, null,
				null, null, null);

		List<Collection> collections = new LinkedList<Collection>();

		// 3. go over each row, build collection and add it to list
		Collection collection = null;
		if (cursor.moveToFirst()) {
			do {
				collection = new Collection();
				collection.ID = cursor.getLong(0);
				collection.CATEGORY_ID = cursor.getLong(1);
				collection.DESCR = cursor.getString(2);
				collection.ANSWER = cursor.getString(3);
				collection.TOTAL_UP_VOTE = cursor.getLong(4);
				collection.TOTAL_DOWN_VOTE = cursor.getLong(5);
				collection.USER_VOTED = cursor.getString(6);
				collection.USER_FAV = cursor.getString(7);

				// Add collection to collections
				collections.add(collection);
			} while (cursor.moveToNext());
		}

		try {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		} catch (Exception e) {

		}

		return collections;
	}

	// Getting favourite collections, most up-voted first
	public List<Collection> getFavoriteCollection() {
		List<Collection> collections = new LinkedList<Collection>();

		// 1. build the query
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT  * FROM ").append("collections");
		// Matches only the exact text 'true', because user_fav is stored as a string (the vault
		// insert writes "false"). Any other spelling is not treated as a favourite.
		sb.append(" WHERE ").append("user_fav = 'true'");
		sb.append(" ORDER BY ").append("total_up_vote DESC");
		String query = sb.toString();

		// Favourites are ordered by up-votes only, so ties come back in no set order.
		Cursor cursor = db.rawQuery(query, null);

		// 3. go over each row, build collection and add it to list
		Collection collection = null;
		if (cursor.moveToFirst()) {
			do {
				collection = new Collection();
				collection.ID = cursor.getLong(0);
				collection.CATEGORY_ID = cursor.getLong(1);
				collection.DESCR = cursor.getString(2);
				collection.ANSWER = cursor.getString(3);
				collection.TOTAL_UP_VOTE = cursor.getLong(4);
				collection.TOTAL_DOWN_VOTE = cursor.getLong(5);
				collection.USER_VOTED = cursor.getString(6);
				collection.USER_FAV = cursor.getString(7);

				// Add collection to collections
				collections.add(collection);
			} while (cursor.moveToNext());
		}
		try {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		} catch (Exception e) {

		}
		return collections;

	}

	// Getting the most up-voted collections
	public List<Collection> getTopCollections(int limit) {
		List<Collection> collections = new LinkedList<Collection>();

		// 1. build the query
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT  * FROM ").append("collections");
		sb.append(" ORDER BY ").append("total_up_vote DESC");
		// limit is written straight into the SQL. For example, 10 gives "... ORDER BY
		// total_up_vote DESC LIMIT 10", and 0 returns no rows.
		sb.append(" LIMIT ").append(limit);
		String query = sb.toString();

		Cursor cursor = db.rawQuery(query, null);

		// 3. go over each row, build collection and add it to list
		Collection collection = null;
		if (cursor.moveToFirst()) {
			do {
				collection = new Collection();
				collection.ID = cursor.getLong(0);
				collection.CATEGORY_ID = cursor.getLong(1);
				collection.DESCR = cursor.getString(2);
				collection.ANSWER = cursor.getString(3);
				collection.TOTAL_UP_VOTE = cursor.getLong(4);
				collection.TOTAL_DOWN_VOTE = cursor.getLong(5);
				collection.USER_VOTED = cursor.getString(6);
				collection.USER_FAV = cursor.getString(7);

				// Add collection to collections
				collections.add(collection);
			} while (cursor.moveToNext());
		}
		try {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		} catch (Exception e) {

		}
		return collections;

	}

	// Getting all collections
	public List<Collection> getAllCollection() {
		List<Collection> collections = new LinkedList<Collection>();

		// 1. build the query
		StringBuilder sb = new StringBuilder();
		// Relies on SELECT * returning columns in the collections table order from DBTable, which
		// matches indexes 0 to 7 below.
		sb.append("SELECT  * FROM ").append("collections");
		String query = sb.toString();

		// 2. get reference to writable DB
		SQLiteDatabase db = this.db;
		Cursor cursor = db.rawQuery(query, null);

		// 3. go over each row, build collection and add it to list
		Collection collection = null;
		if (cursor.moveToFirst()) {
			do {
				collection = new Collection();
				collection.ID = cursor.getLong(0);
				collection.CATEGORY_ID = cursor.getLong(1);
				collection.DESCR = cursor.getString(2);
				collection.ANSWER = cursor.getString(3);
				collection.TOTAL_UP_VOTE = cursor.getLong(4);
				collection.TOTAL_DOWN_VOTE = cursor.getLong(5);
				collection.USER_VOTED = cursor.getString(6);
				collection.USER_FAV = cursor.getString(7);

				// Add collection to collections
				collections.add(collection);
			} while (cursor.moveToNext());
		}
		try {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		} catch (Exception e) {

		}

		return collections;
	}

	// Get Count
	public int countCollections() {

		int count = 0;

		// 1. build the query
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT COUNT(*) FROM ").append("collections");
		String query = sb.toString();

		// 2. get reference to writable DB
		SQLiteDatabase db = this.db;
		Cursor cursor = db.rawQuery(query, null);

		if (cursor != null) {
			cursor.moveToFirst();
			// As in countCategory, the single COUNT(*) row is read as text and parsed.
			count = Integer.parseInt(cursor.getString(0));
		}
		try {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		} catch (Exception e) {

		}

		return count;
	}

	// Updating single collection
	public int updateCollection(Collection collection) {

		// 2. create ContentValues to add key "column"/value
		ContentValues values = new ContentValues();
		// _id is not written, so this only changes an existing row and returns 0 if no row has the
		// ID.
		values.put("category_id", collection.CATEGORY_ID);
		values.put("descr", collection.DESCR);
		values.put("answer", collection.ANSWER);
		values.put("total_up_vote", collection.TOTAL_UP_VOTE);
		values.put("total_down_vote", collection.TOTAL_DOWN_VOTE);
		values.put("user_voted", collection.USER_VOTED);
		values.put("user_fav", collection.USER_FAV);

		// 3. updating row
		int i = db.update("collections", // table
				values, // column/value
				"_id = ?", // selections
				new String[] { String.valueOf(collection.ID) }); // selection args

		return i;

	}

	// Updating votes of single collection
	public int updateVoteOfCollection(long id, long total_up_vote, long total_down_vote) {

		// 2. create ContentValues to add key "column"/value
		ContentValues values = new ContentValues();
		// Both totals are overwritten with the given values, not added to, so the caller must pass
		// the new totals.
		values.put("total_up_vote", total_up_vote);
		values.put("total_down_vote", total_down_vote);

		// 3. updating row
		int i = db.update("collections", // table
				values, // column/value
				"_id = ?", // selections
				new String[] { String.valueOf(id) }); // selection args

		return i;

	}

	// Deleting single collection
	public void deleteCollection(Collection collection) {

		// 3. delete
		db.delete("collections", "_id = ?", new String[] { String.valueOf(collection.ID) });
	}

	// ****************************** Collection Ends
	// *******************************************

	// ****************************** User Vault BEGINS
	// *******************************************
	public void onAddContentInMyVault(String description) {
		// One timestamp feeds both created and updated, so a new item starts with equal times.
		long addedtime = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		// No _id is put, so SQLite assigns the next rowid to the INTEGER PRIMARY KEY. Flags start
		// as the text "false" and answer as an empty string.
		values.put("descr", description);
		values.put("answer", "");
		values.put("user_fav", "false");
		values.put("didsent", "false");
		values.put("isflaged", "false");
		values.put("created", addedtime);
		values.put("updated", addedtime);
		try {
			// insert returns -1 rather than throwing on most SQL errors, so this catch handles
			// only what does throw.
			db.insert("myvault", null, values);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	// Adding new vault item (updates it if the id already exists)
	public void addVaultItem(VaultItem vaultItem) {

		ContentValues values = new ContentValues();
		// Unlike onAddContentInMyVault, this writes the caller's _id, so the insert-then-update
		// below keys on it.
		values.put("_id", vaultItem.ID);
		values.put("descr", vaultItem.DESCR);
		values.put("answer", vaultItem.ANSWER);
		values.put("user_fav", vaultItem.USER_FAV);
		values.put("didsent", vaultItem.DIDSENT);
		values.put("isflaged", vaultItem.ISFLAGED);
		values.put("created", vaultItem.CREATED);
		values.put("updated", vaultItem.UPDATED);

		long result = db.insert("myvault", null, values);
		if (result == -1) { // update
			db.update("myvault", values, "_id = ?", new String[] { String.valueOf(vaultItem.ID) });
		}

	}

	// Updating single vault item
	public int updateVaultItem(VaultItem vaultItem) {

		// 2. create ContentValues to add key "column"/value
		ContentValues values = new ContentValues();
		// Every column but _id is overwritten from the model, created included, so the caller must
		// keep CREATED to preserve it.
		values.put("descr", vaultItem.DESCR);
		values.put("answer", vaultItem.ANSWER);
		values.put("user_fav", vaultItem.USER_FAV);
		values.put("didsent", vaultItem.DIDSENT);
		values.put("isflaged", vaultItem.ISFLAGED);
		values.put("created", vaultItem.CREATED);
		values.put("updated", vaultItem.UPDATED);

		// 3. updating row
		int i = db.update("myvault", // table
				values, // column/value
				"_id = ?", // selections
				new String[] { String.valueOf(vaultItem.ID) }); // selection args

		return i;

	}

	// Deleting single vault item
	public void deleteVaultItem(VaultItem vaultItem) {

		// 3. delete
		db.delete("myvault", "_id = ?", new String[] { String.valueOf(vaultItem.ID) });
	}

	// ****************************** User Vault Ends
	// *******************************************

	// ////////////////////// delete all records from table
	public boolean eraseAllRecordsFromTable(String tablename) {
		boolean flag = false;
		try {
			// The table name is concatenated because SQL can bind values but not identifiers. The
			// rows are removed, but the table and its schema stay.
			db.execSQL("DELETE FROM " + tablename);
			flag = true;
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	// ////////////////////// delete the record with the given _id from table
	public boolean eraseRecordsFromTable(String tablename, String rowid) {
		boolean flag = false;
		try {
			// rowid is bound as a parameter. true means the statement ran, even when no row had
			// that _id, since execSQL reports no row count.
			db.execSQL("DELETE FROM " + tablename + " WHERE _id=?", new Object[] { rowid });
			flag = true;
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	public boolean idExistInTable(int id, String tablename) {

		boolean flag = false;
		Cursor foo = null;
		String table = tablename;
		try {
			// The table name is concatenated and the id is bound. Any match, for example one row
			// with _id 3, sets the flag, and a bad table name is caught and gives false.
			foo = db.rawQuery("SELECT * FROM " + table + " WHERE _id = ?", new String[] { String.valueOf(id) });
			if (foo != null && foo.getCount() > 0) {
				flag = true;
			}
		} catch (Exception e) {
			flag = false;
		} finally {
			// The cursor is closed in finally so it is released on both the found path and the
			// error path.
			if (foo != null && !foo.isClosed())
				foo.close();
		}
		return flag;
	}

	// ***********************SINGLETON INSTANCE
	// ******************************************

	public static DatabaseHelper getInstance(Context context) {
		// Only a call made while dbHelper is null constructs the helper and opens the connection.
		// Other calls return the existing instance and ignore the context argument.
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(context);
			openConnecion();
		}
		return dbHelper;
	}

	private static void openConnecion() {
		if (db == null) {
			// getWritableDatabase creates or upgrades the file through onCreate or onUpgrade when
			// it first opens.
			db = dbHelper.getWritableDatabase();
		}
	}

	public synchronized void closeConnecion() {
		// Closing both and nulling the statics lets the next getInstance build a fresh helper and
		// reopen db.
		if (dbHelper != null) {
			dbHelper.close();
			db.close();
			dbHelper = null;
			db = null;
		}
	}
}
