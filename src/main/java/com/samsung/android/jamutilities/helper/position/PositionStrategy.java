package com.samsung.android.jamutilities.helper.position;

import android.graphics.Point;

/**
 * Subclasses compute a popup origin from icon bounds and popup size, or return FAILURE when the
 * popup does not fit.
 */
public abstract class PositionStrategy {

	/** special value for returning from getPosition(Bounds, Point) that
	 * indicates failure 
	 */
	protected static final Point FAILURE = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
	
	protected final Point screenSize;
	
	/** creates strategy for given screen size */
	public PositionStrategy(Point screenSize) {
		// Kept as given, without a copy, so later changes to the caller's Point are visible to the
		// strategy.
		this.screenSize = screenSize;
	}
	
	/**
	 * returns position for popup with given Point (in pixels) that should be it's origin
	 * given Bounds is size and position of icon that triggered the calculation
	 * or special value FAILURE if this strategy cannot be used to get good result.
	 * 
     * Assumes coordinate system like Android view, i.e. point
     * with coordinates (0,0) is at top left of the view, Y increases downward
	 * @param iconBounds size and position of the icon
	 * @param popupSize size of the popup
	 * @return origin of the popup or FAILURE
	 */
	public abstract Point getPosition(Bounds iconBounds, Point popupSize);
	
}
