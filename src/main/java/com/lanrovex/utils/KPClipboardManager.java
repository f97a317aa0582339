/*
 * Copies plain text to the system clipboard, labelled with the app's name.
 */
package com.lanrovex.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the system clipboard.
 */
public class KPClipboardManager {

	private static KPClipboardManager mInstance = null;

	/**
	 * The instance is created on the first call and reused after that; it keeps no state, because
	 * each copy is given its context.
	 */
	public static KPClipboardManager getInstance() {
		if (mInstance == null) {
			mInstance = new KPClipboardManager();
		}
		return mInstance;
	}

	public void copyToClipboard(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(Utils.getAppName(context), text));
	}
}
