/*
 * Builds a DescriptionGetter from an element's attributes or from two string resource ids; the
 * getter resolves the texts later through a Context.
 */
package com.samsung.android.jamutilities.helper.description;

import android.util.AttributeSet;

public class DescriptionGetterFactory {

	public static DescriptionGetter createGetterFromAttrs(AttributeSet attrs) {
		int attrCount = attrs.getAttributeCount();
		int titleId = 0;
		int descriptionId = 0;
		for (int i = 0; i < attrCount; ++i) {
			String attrName = attrs.getAttributeName(i);
			// Attributes are matched by plain name. A repeated attribute overrides the earlier
			// one, and an absent one leaves the id at 0, which the getter reports as empty.
			if ("message".equals(attrName)) {
				descriptionId = attrs.getAttributeResourceValue(i, 0);
			} else if ("title".equals(attrName)) {
				titleId = attrs.getAttributeResourceValue(i, 0);
			}
		}
		return createGetterFromStringResource(titleId, descriptionId);
	}

	public static DescriptionGetter createGetterFromStringResource(int titleId,
			int descriptionId) {
		return new ResourceDescriptionGetter(titleId, descriptionId);
	}
}
