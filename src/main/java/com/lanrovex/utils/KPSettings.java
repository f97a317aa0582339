/*
 * Wraps the private SharedPreferences file named KPSettings with typed getters and setters, and
 * each setter commits its change at once. It also keeps three static fields that pass the chosen
 * category, the chosen collection and the content type from one screen to the next. Each
 * getInstance call builds a new wrapper, but every wrapper reads the same file and shares those
 * static fields, so it does not matter which instance a screen holds.
 */
package com.lanrovex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrovex.ContentType;
import com.lanrovex.db.models.Category;
import com.lanrovex.db.models.Collection;

/**
 * The app's settings store over SharedPreferences; it also carries the selected category, the
 * selected collection and the content type that one screen hands the next.
 */
public class KPSettings {

	private static final String PREFS_NAME = "KPSettings";

	// What one screen hands the next; kept for the life of the process.
	private static Category mSelectedCategory;
	private static Collection mSelectedCollection;
	/**
	 * Stays DEFAULT until a screen sets it; the test base puts it back after each test.
	 */
	private static ContentType mContentType = ContentType.DEFAULT;

	private final SharedPreferences mPrefs;

	private KPSettings(Context context) {
		// The application context keeps the wrapper from holding on to the activity that asked for
		// it.
		mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static KPSettings getInstance(Context context) {
		return new KPSettings(context);
	}

	public int getIntValue(String key) {
		return getIntValue(key, 0);
	}

	public int getIntValue(String key, int defValue) {
		return mPrefs.getInt(key, defValue);
	}

	public void setIntValue(String key, int value) {
		// commit writes the file before it returns, so the next read from any wrapper sees the new
		// value.
		mPrefs.edit().putInt(key, value).commit();
	}

	public boolean getBoolValue(String key) {
		return getBoolValue(key, false);
	}

	public boolean getBoolValue(String key, boolean defValue) {
		return mPrefs.getBoolean(key, defValue);
	}

	public void setBoolValue(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).commit();
	}

	public String getStringValue(String key) {
		return getStringValue(key, "");
	}

	public String getStringValue(String key, String defValue) {
		String value = mPrefs.getString(key, defValue);
		// A stored null and a null default both come back as an empty string, so callers can test
		// length() without a null check.
		return value != null ? value : "";
	}

	public void setStringValue(String key, String value) {
		mPrefs.edit().putString(key, value).commit();
	}

	public long getLongValue(String key) {
		return getLongValue(key, 0L);
	}

	public long getLongValue(String key, long defValue) {
		return mPrefs.getLong(key, defValue);
	}

	public void setLongValue(String key, long value) {
		mPrefs.edit().putLong(key, value).commit();
	}

	public float getFloatValue(String key) {
		return getFloatValue(key, 0f);
	}

	public float getFloatValue(String key, float defValue) {
		return mPrefs.getFloat(key, defValue);
	}

	public void setFloatValue(String key, float value) {
		mPrefs.edit().putFloat(key, value).commit();
	}

	/** SharedPreferences holds no double, so the value is kept as a float under the same key. */
	public void setDoubleValue(String key, double value) {
		// The cast to float can lose precision: 0.1 is read back through getFloatValue as about
		// 0.10000000149.
		setFloatValue(key, (float) value);
	}

	public Category getSelectedCategory() {
		// These are static fields, so a selection made in one screen is seen by every later
		// wrapper until it is replaced, reset or the process ends.
		return mSelectedCategory;
	}

	public void setSelectedCategory(Category category) {
		mSelectedCategory = category;
	}

	public Collection getSelectedCollection() {
		return mSelectedCollection;
	}

	public void setSelectedCollection(Collection collection) {
		mSelectedCollection = collection;
	}

	public ContentType getContentType() {
		return mContentType;
	}

	public void setContentType(ContentType contentType) {
		mContentType = contentType;
	}
}
