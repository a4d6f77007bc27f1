/*
 * Finds the content of whichever corner scroll view is laid out. It locates jam_control by id from
 * the decor view and returns the first child of the first listed scroll view with nonzero size,
 * otherwise null.
 */
package com.samsung.android.jamutilities.helper.viewfinder;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sec.jamutilities.R;

class FloatingControllerViewFinder implements ViewFinder {
	/**
	 * Checked in this order, so if several have a size, the earliest listed wins.
	 */
	private static final int[] scrollViewIds = {
		R.id.leftTopScroll,      
		R.id.rightTopScroll,     
		R.id.leftBottomScroll,   
		R.id.rightBottomScroll,  
	};
	
	private ViewFinder jamControlFinder = ViewFinderFactory.createViewFinderById(R.id.jam_control);

	@Override
	public View getView(Window window) {
		final View jamControl = jamControlFinder.getView(window);
		
		if(null != jamControl) {
			for(int id : scrollViewIds) {
				final View v = jamControl.findViewById(id);
				if(null != v && v.getWidth() > 0 && v.getHeight() > 0) {
					// either of them must be visible
					final ViewGroup vg = (ViewGroup)v;
					return vg.getChildAt(0);
				}
			}
			// there is no visible scroll view
			return null;
		} else  {
			return null;
		}
	}

}
