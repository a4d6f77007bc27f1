/*
 * Picks where to place a popup relative to an icon by trying a fixed list of PositionStrategy
 * objects built for one screen size. The first strategy that does not return the shared FAILURE
 * point supplies the result.
 */
package com.samsung.android.jamutilities.helper.position;

import android.graphics.Point;

import com.samsung.android.jamutilities.logger.Log;

import java.util.ArrayList;
import java.util.List;

public class PositionResolver {

	private static final String TAG = PositionResolver.class.getSimpleName();
	
	private final List<PositionStrategy> strategies = new ArrayList<PositionStrategy>();
	private static final Point fallbackPosition = new Point(0, 0);
	
	/**
	 * Order is priority: below, above, right, left, then screen centre.
	 */
	public PositionResolver(Point screenSize) {
		strategies.add(new WidgetCenteredBelow(screenSize));
		strategies.add(new WidgetCenteredAbove(screenSize));
		strategies.add(new WidgetCenteredRight(screenSize));
		strategies.add(new WidgetCenteredLeft(screenSize));
		strategies.add(new ScreenCenter(screenSize));
	}
	
	public Point findPosition(Bounds iconBounds, Point popupSize) {
		Point position = null;
		
		Log.d(TAG, "Resolving position for icon: ("+iconBounds.left+ ", " +iconBounds.top+ ", " +iconBounds.width+ ", " +iconBounds.height+ "), popupSize: ("+popupSize.x+ ", " +popupSize.y+ ")");
		
		for(PositionStrategy strategy : strategies) {
			position = strategy.getPosition(iconBounds, popupSize);
			Log.d(TAG, "Trying position strategy: "+strategy.getClass().getSimpleName()+ " ... " + (PositionStrategy.FAILURE == position ? "FAILED" : "OK!"));
			
			// Compared by identity, so a strategy must return the FAILURE object itself to signal
			// failure; an equal new Point counts as success.
			if(PositionStrategy.FAILURE != position ) {
				// we found good position
				break;
			}
		}
		
		if(PositionStrategy.FAILURE == position) {
			Log.d(TAG, "Using fallback strategy");
			position = fallbackPosition;
		}
		
		Log.d(TAG, "Final position: ("+ position.x + ", " + position.y + ")");

		return position;
	}
	
}
