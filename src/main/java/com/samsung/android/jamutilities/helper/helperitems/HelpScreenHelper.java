package com.samsung.android.jamutilities.helper.helperitems;

import android.util.AttributeSet;

import com.samsung.android.jamutilities.helper.TagObject;

import java.util.Collection;

class HelpScreenHelper extends AbstractHelperGroup implements TagObject {

	@Override
	public void setChildObjects(Collection<TagObject> collection) {
		for (TagObject helperGroup : collection) {
			// Every child must be a HelperGroup; a FloatingControler child arrives as null and is
			// skipped, since the helper view adds the floating controller's items itself.
			HelperGroup group = (HelperGroup) helperGroup;
			if (group != null) {
				addGroup(group);
			}
		}
	}

	@Override
	public void setProperties(AttributeSet attrs) {
	}
}
