package com.samsung.android.jamutilities.helper.viewfinder;

import android.view.View;
import android.view.Window;

/** view finder that can find view by given resource id inside the view
 * returned by its delegate (or the window decor view if there is no delegate)
 */
class IdViewFinder extends DecoratingViewFinder {
	/**
	 * Android resource id searched by findViewById.
	 */
	private int viewId;

	/**
	 * creates instance of IdViewFinder that will find given view inside result
	 * of delegate's {@link #getView(Window)}
	 * 
	 * @param id
	 *            - Android's resource id of view to find
	 */
	IdViewFinder(int id) {
		this.viewId = id;
	}

	@Override
	public View getView(Window window) {
		// Null when the delegate finds nothing, for example when the action bar is absent.
		View parent = super.getView(window);
		return parent != null ? parent.findViewById(viewId) : null;
	}

}
