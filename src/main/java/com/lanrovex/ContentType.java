/*
 * Kinds of listing; the collection list tests only TOP_LIST.
 */
package com.lanrovex;

public enum ContentType {
	TOP_LIST, MY_FAVORITE, MY_VAULT, DEFAULT;
}
