package com.samsung.android.jamutilities.helper.viewfinder;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ActionMenuView;

class OverflowMenuButtonViewFinder implements ViewFinder {
	ViewFinder actionBarFinder = new ActionBarViewFinder();
	
	/**
	 * Returns null when there is no menu view or when the last child has an id.
	 */
	private View findOverflowButton(ActionMenuView menuView) {
		View ret = null;
		if(null != menuView) {
			// overflow button is last child in ActionMenuView
			int count = menuView.getChildCount();
			// An empty menu gives index -1, for which getChildAt returns null.
			final View item = menuView.getChildAt(count-1);
			// menu items have an ID, the overflow button has none
			if(null != item && View.NO_ID == item.getId()) {
				ret = item;
			}
		}
		return ret;
	}
	
	private ActionMenuView findActionMenu(View actionBar) {
		// Null passes through the cast and is handled below, so a missing action bar yields null.
		final ViewGroup vg = (ViewGroup)actionBar;
		if(null != vg) {
			final int count = vg.getChildCount();
			for(int i = 0; i < count; ++i) {
				final View child = vg.getChildAt(i);
				if(child instanceof ActionMenuView) {
					return (ActionMenuView)child;
				}
			}
			return null;
		}
		return null;
	}
	
	@Override
	public View getView(Window window) {
		return findOverflowButton(findActionMenu(actionBarFinder.getView(window)));
	}

}
