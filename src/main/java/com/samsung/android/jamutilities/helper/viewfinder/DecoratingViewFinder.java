package com.samsung.android.jamutilities.helper.viewfinder;

import android.view.View;
import android.view.Window;

/**
 * Base for finders that search inside the delegate's result, or inside the decor view when no
 * delegate is set.
 */
class DecoratingViewFinder implements ViewFinder {

	private ViewFinder delegate;

	public void setDelegate(ViewFinder delegate) {
		this.delegate = delegate;
	}

	/** returns window decor view if no delegate was set or result of delegate */
	@Override
	public View getView(Window window) {
		return delegate != null ? delegate.getView(window) :
				window.getDecorView();
	}

}
