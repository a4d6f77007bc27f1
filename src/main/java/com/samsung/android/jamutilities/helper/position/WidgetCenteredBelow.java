package com.samsung.android.jamutilities.helper.position;

import android.graphics.Point;

/**
 * tries to position window so it is centered horizontally with icon and
 * bellow it
 */
public final class WidgetCenteredBelow extends PositionStrategy {

	public WidgetCenteredBelow(Point screenSize) {
		super(screenSize);
	}

	@Override
	public Point getPosition(Bounds iconBounds, Point popupSize) {
		final int margin = 50;
		final int spaceFromIcon = 100;

		// Checks only the bottom screen edge. The 100 px gap counts in the check but not in the
		// returned y, which is directly below the icon.
		if (iconBounds.top + iconBounds.height + popupSize.y + spaceFromIcon > screenSize.y) {
			// not enough space for popup at the bottom
			return FAILURE;
		}

		final Point ret = new Point(
				// Kept a margin inside both screen edges.
				Math.max(margin, Math.min(screenSize.x - margin - popupSize.x,
						iconBounds.left + iconBounds.width / 2 - popupSize.x / 2)),
                iconBounds.top + iconBounds.height
		);
		return ret;
	}

}
