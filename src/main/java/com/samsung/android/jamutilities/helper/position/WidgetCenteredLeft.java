package com.samsung.android.jamutilities.helper.position;

import android.graphics.Point;

/** tries to center the given window aligned on the right to the icon  */
public final class WidgetCenteredLeft extends PositionStrategy {

	public WidgetCenteredLeft(Point screenSize) {
		super(screenSize);
	}

	@Override
	public Point getPosition(Bounds iconBounds, Point popupSize) {
		final int margin = 50;

		// Subtracts the icon width and a second 50 px margin. For icon left 600, width 100, margin
		// 50 and popup 300, the result is 150, which passes, and the popup ends 50 px before the
		// icon.
		if(iconBounds.left-iconBounds.width-margin-popupSize.x < margin) {
			// not enough space for popup at the left
			return FAILURE;
		}

		// Same y formula as WidgetCenteredRight, so the popup is vertically centered on the icon.
		final Point ret = new Point(
				Math.max(margin, iconBounds.left - popupSize.x - margin),
				iconBounds.top + iconBounds.height / 2 - popupSize.y / 2
		);
		return ret;
	}

}
