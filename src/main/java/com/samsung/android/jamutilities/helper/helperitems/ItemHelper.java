/*
 * Helper item for one Item element. Its view is located by the resource id in the "id" attribute,
 * and it records whether its pin was last placed so the menu popup can list the rest.
 */
package com.samsung.android.jamutilities.helper.helperitems;

import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Window;

import com.samsung.android.jamutilities.helper.TagObject;
import com.samsung.android.jamutilities.helper.viewfinder.ViewFinderFactory;

import java.util.Collection;

class ItemHelper extends AbstarctHelperItem implements TagObject {

	private int viewId;
	private boolean shown;

	@Override
	protected Rect getPinRect(Window window) {
		Rect pinRect = super.getPinRect(window);
		// Updated on every pin computation. It is false until the first one, and also when the
		// view was not found or was not visible.
		shown = pinRect != null;
		return pinRect;
	}

	public boolean isShown() {
		return shown;
	}

	public int getViewId() {
		return viewId;
	}

	@Override
	public void setChildObjects(Collection<TagObject> collection) {

	}

	@Override
	public void setProperties(AttributeSet attrs) {
		setAttrs(attrs);
	}

	@Override
	public void setAttrs(AttributeSet attrs) {
		super.setAttrs(attrs);

		int attrCount = attrs.getAttributeCount();

		for (int i = 0; i < attrCount; ++i) {
			String attrName = attrs.getAttributeName(i);
			if ("id".equals(attrName)) {
				// Stays 0 if no "id" attribute is present.
				viewId = attrs.getAttributeResourceValue(i, 0);
				viewFinder = ViewFinderFactory.createActionViewFinder(viewId);
			}
		}
	}
}
