/*
 * Centres the popup on the screen and ignores the icon. For a 1080x1920 screen and a 300x200
 * popup, the origin is (390, 860).
 */
package com.samsung.android.jamutilities.helper.position;

import android.graphics.Point;

/** tries to center given window on the screen */
public final class ScreenCenter extends PositionStrategy {

	public ScreenCenter(Point screenSize) {
		super(screenSize);
	}

	@Override
	public Point getPosition(Bounds iconBounds, Point popupSize) {
		final Point ret = new Point(
				(screenSize.x - popupSize.x) / 2,
				(screenSize.y - popupSize.y) / 2
		);
		return ret;
	}

}
