package com.samsung.android.jamutilities.helper.position;

import android.graphics.Point;

/** tries to center the given window aligned on the left to the icon  */
public final class WidgetCenteredRight extends PositionStrategy {

	public WidgetCenteredRight(Point screenSize) {
		super(screenSize);
	}

	@Override
	public Point getPosition(Bounds iconBounds, Point popupSize) {
		final int margin = 50;
		final int spaceFromIcon = 100;

		// Uses the 100 px gap in the fit check, but the returned x adds only 50 px after the icon.
		if(iconBounds.left+iconBounds.width+spaceFromIcon+popupSize.x > screenSize.x) {
			// not enough space for popup at the right
			return FAILURE;
		}

		final Point ret = new Point(
				iconBounds.left + iconBounds.width + margin,
				iconBounds.top + iconBounds.height / 2 - popupSize.y / 2
		);
		return ret;
	}

}
