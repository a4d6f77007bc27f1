/*
 * Returns the child at a fixed index of the delegate's view, or of the window decor view when no
 * delegate is set.
 */
package com.samsung.android.jamutilities.helper.viewfinder;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

class IndexViewFinder extends DecoratingViewFinder {
	private int index;

	public IndexViewFinder(final int index) {
		this.index = index;
	}

	@Override
	public View getView(Window window) {
		return ((ViewGroup) super.getView(window)).getChildAt(index);
	}

}
