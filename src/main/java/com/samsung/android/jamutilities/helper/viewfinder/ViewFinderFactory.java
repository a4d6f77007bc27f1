/*
 * Builds ViewFinder instances while keeping the implementations package-private. Decorating
 * finders search inside the view their delegate returns, starting from the window decor view when
 * there is no delegate.
 */
package com.samsung.android.jamutilities.helper.viewfinder;

import android.util.AttributeSet;

public class ViewFinderFactory {
	
	private ViewFinderFactory(){}
	
	public static ViewFinder createActionBarFinder() {
		return new ActionBarViewFinder();
	}
	
	/**
	 * Searches only inside the action bar and yields null when the window has no action bar.
	 */
	public static ViewFinder createActionViewFinder(final int id) {
		DecoratingViewFinder it = new IdViewFinder(id);
		it.setDelegate(new ActionBarViewFinder());
		return it;
	}
	
	/**
	 * The delegate is attached only to a DecoratingViewFinder; any other finder is returned
	 * unchanged and the delegate is dropped.
	 */
	public static ViewFinder createDecoratedFinder(ViewFinder newDecorated, ViewFinder delegate) {
		if(newDecorated instanceof DecoratingViewFinder) {
			((DecoratingViewFinder)newDecorated).setDelegate(delegate);
		}
		return newDecorated;
	}
	
	/** view finder just for use with JamController 
	 *  it will search for it in <code>jam_control</code> and return the 
	 *  first child of its visible scroll view
	 */
	public static ViewFinder createFloatingControllerFinder() {
		return new FloatingControllerViewFinder();
	}

	/**
	 * The first attribute named id or index decides the finder. With neither attribute, null is
	 * returned.
	 */
	public static ViewFinder createFromAttrs(AttributeSet attrs) {
		final int n = attrs.getAttributeCount();
		for(int i = 0; i < n; ++i) {
			final String name = attrs.getAttributeName(i);
			
			if("id".equals(name)) {
				final int rid = attrs.getAttributeResourceValue(i, 0);
				return createViewFinderById(rid);
			} else if("index".equals(name)) {
				final int index = attrs.getAttributeIntValue(i, 0);
				return createViewFinderByIndex(index);
			}
		}
		
		return null;
	}
	
	public static ViewFinder createOverflowMenuButtonFinder() {
		return new OverflowMenuButtonViewFinder();
	}

	public static ViewFinder createViewFinderById(final int id) {
		return new IdViewFinder(id);
	}

	public static ViewFinder createViewFinderByIndex(final int index) {
		return new IndexViewFinder(index);
	}
}
