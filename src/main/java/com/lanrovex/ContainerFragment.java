package com.lanrovex;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalvotra.cricketBangladesh.R;

/**
 * The screen stack that MainActivity puts in R.id.simple_fragment, with MenuFragment as the first
 * screen. support-v4 r7 has no child fragment manager, so the screens go into the same container
 * through the activity's fragment manager, each one above the first on its back stack; the
 * container itself has no view.
 */
public class ContainerFragment extends Fragment {

	/**
	 * newInstance takes back the state that onDestroy stored in GlobalApplication under this key.
	 */
	public static final String SAVED_STATE_KEY = "ContainerFragment.SAVED_STATE";
	private static final String MENU_TAG = "MenuFragment";

	public static ContainerFragment newInstance(Fragment.SavedState savedState) {
		ContainerFragment f = new ContainerFragment();
		// Takes effect only before the fragment is added to a manager.
		f.setInitialSavedState(savedState);
		return f;
	}

	/** Joins the activity to this stack, also when the fragment manager restores it. */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MainActivity) activity).newFragment = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation the fragment manager brings the screens back by itself.
		if (getFragmentManager().findFragmentByTag(MENU_TAG) == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.simple_fragment, MenuFragment.newInstance(), MENU_TAG).commit();
		}
	}

	@Override
	public void onDestroy() {
		((GlobalApplication) getActivity().getApplication()).setFragmentSavedState(SAVED_STATE_KEY,
				getFragmentManager().saveFragmentInstanceState(this));
		super.onDestroy();
	}

	/** The screen on top: the last one added to the container. */
	private Fragment currentScreen() {
		return getFragmentManager().findFragmentById(R.id.simple_fragment);
	}

	public void showNextScreen(Fragment fragment) {
		// Remove plus add leaves one screen in the container. Popping the entry reverses both,
		// which puts the removed screen back.
		getFragmentManager().beginTransaction()
				.remove(currentScreen())
				.add(R.id.simple_fragment, fragment)
				.addToBackStack(null)
				.commit();
	}

	/** Goes back one screen; on the first screen it offers to exit. */
	public void showPreviousScreen() {
		FragmentManager fm = getFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		} else {
			((MainActivity) getActivity()).close();
		}
	}

	/** Clears the screens above the first one. */
	public void popBackStack() {
		FragmentManager fm = getFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			// Popping inclusively to the first entry undoes every entry. The menu, added without a
			// back stack entry, stays.
			fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/** After a sync, the menu's new-content badge follows the stored count while the menu shows. */
	public void onSyncFinished() {
		Fragment screen = currentScreen();
		// Only a resumed menu has a view to update. Any other screen on top is left alone.
		if (screen instanceof MenuFragment && screen.isResumed()) {
			((MenuFragment) screen).onPerformAction(0);
		}
	}
}
