package com.samsung.android.jamutilities.helper.viewfinder;

import android.view.View;
import android.view.Window;

/**
 * Locates a view lazily inside a window, so one finder can be reused across layouts.
 */
public interface ViewFinder {

	/**
	 * returns view inside <code>window</code> that was pointed by method
	 * that created this view finder. This method should return correctly 
	 * initialized view only after Android calls onLayout on Activity's 
	 * content view 
	 * @param window window to search in
	 * @return the found view
	 */
	public View getView(Window window);
}
