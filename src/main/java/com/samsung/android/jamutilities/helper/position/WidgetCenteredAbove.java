package com.samsung.android.jamutilities.helper.position;

import android.graphics.Point;

/** tries to position window so it is centered horizontally with icon and
 * above it  */
public final class WidgetCenteredAbove extends PositionStrategy {

	public WidgetCenteredAbove(Point screenSize) {super(screenSize);}

	@Override
	public Point getPosition(Bounds iconBounds, Point popupSize) {
		final int margin = 50;
		final int spaceFromIcon = 100;

		// Requires the icon top minus popup height minus 100 to be at least 50. For a 400 px
		// popup, the icon top must be at least 550.
		if(iconBounds.top - popupSize.y - spaceFromIcon < margin) {
			// not enough space for popup at top
			return FAILURE;
		}

		final Point ret = new Point(
				// Kept a margin inside both screen edges.
				Math.max(margin, Math.min(screenSize.x - margin - popupSize.x,
						iconBounds.left + iconBounds.width / 2 - popupSize.x / 2)),
                iconBounds.top - popupSize.y
		);
		return ret;
	}

}
