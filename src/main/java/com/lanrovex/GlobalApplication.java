package com.lanrovex;

import android.app.Application;
import android.support.v4.app.Fragment;

import com.lanrovex.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets up what any screen uses (the image loader and Parse) and keeps the screen stack's saved
 * state for the next MainActivity of this process.
 */
public class GlobalApplication extends Application {

	/**
	 * Kept in the Application so it outlives each activity. It is lost when the process ends.
	 */
	private final Map<String, Fragment.SavedState> mFragmentSavedStates = new HashMap<String, Fragment.SavedState>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity, so the loader is ready before a screen
		// displays an image.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(Utils.options).build());
		Utils.ParseUtils.registerParse(this);
	}

	/** The state that ContainerFragment left under this key; null when it left none. */
	public Fragment.SavedState getFragmentSavedState(String key) {
		return mFragmentSavedStates.get(key);
	}

	public void setFragmentSavedState(String key, Fragment.SavedState state) {
		// A null state is stored as well, and the next get then returns null.
		mFragmentSavedStates.put(key, state);
	}
}
