package com.samsung.android.jamutilities.helper.viewfinder;

import android.view.View;
import android.view.Window;

class ActionBarViewFinder implements ViewFinder {

	/** returns parent container for action bar
	 *  
	 * @param window window to search in
	 * @return action bar view
	 */
	@Override
	public View getView(Window window) {
		// Looks up the platform "android" package id by name at each call. If no view matches,
		// findViewById returns null.
		final int rid = window.getContext().getResources().getIdentifier("action_bar", "id", "android");
		return window.getDecorView().findViewById(rid);
	}

}
