/*
 * Maps a tag name to a new tag object and passes it the element's attributes. FloatingControler
 * yields null with no properties set, and a name outside HelperTag makes valueOf throw
 * IllegalArgumentException.
 */
package com.samsung.android.jamutilities.helper.helperitems;

import android.util.AttributeSet;
import android.util.Log;

import com.samsung.android.jamutilities.helper.AbstractTagObjectFactory;
import com.samsung.android.jamutilities.helper.TagObject;

class HelperTagObjectFactory implements AbstractTagObjectFactory {
	@Override
	public TagObject createTagObjectFromTagName(String tagName, AttributeSet attrs) {
		TagObject result;
		Log.d("helper", "tag name " + tagName);
		HelperTag tag = HelperTag.valueOf(tagName);
		switch (tag) {

		case Item:
			result = new ItemHelper();
			break;
		case Menu:
			result = new MenuHelper();
			break;
		case Widget:
			result = new WidgetHelper();
			break;
		case HelpScreen:
			result = new HelpScreenHelper();
			break;
		default:
			result = null;
		}
		if (null != result) {
			result.setProperties(attrs);
		}
		return result;

	}
}
