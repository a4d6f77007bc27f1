/*
 * Loads helper items from an XML layout resource. A TagParser subclass validates the root tag and
 * each parent–child pair against HelperTag, and builds tag objects through HelperTagObjectFactory.
 * getCurrentHelperItems parses the resource afresh on every call and flattens the resulting
 * HelpScreen tree.
 */
package com.samsung.android.jamutilities.helper.helperitems;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.android.jamutilities.helper.AbstractTagObjectFactory;
import com.samsung.android.jamutilities.helper.TagObject;
import com.samsung.android.jamutilities.helper.TagParser;

import java.io.IOException;
import java.util.Collection;

import org.xmlpull.v1.XmlPullParserException;

public class HelperItemFactory {

	private TagParser tagParser;

	private AbstractTagObjectFactory tagObjectFactory = new HelperTagObjectFactory();

	private int layoutResId;

	/**
	 * Instances come only from createHelperFactoryFromXMLRes, which sets both the resource id and
	 * the parser.
	 */
	private HelperItemFactory() {
	}

	public static HelperItemFactory createHelperFactoryFromXMLRes(int layoutResId) {
		final HelperItemFactory factory = new HelperItemFactory();
		factory.layoutResId = layoutResId;
		factory.tagParser = new TagParser() {

			@Override
			protected void onTagStart(String tagName) throws XmlPullParserException {
				HelperTag rootTag = HelperTag.valueOf(tagName);
				if (null == rootTag) {
					throw new XmlPullParserException(String.format("%s is not correct root",
							rootTag));
				}
			}

			@Override
			protected void onChildTagStart(String parentTagName, String childTagName)
					throws XmlPullParserException {
				HelperTag parentTag = HelperTag.valueOf(parentTagName);
				// For example, an Item under a Menu passes, while a Menu under a Widget throws.
				if (!parentTag.supportsChild(childTagName)) {
					throw new XmlPullParserException(String.format(
							"%s can not be a child of %s", childTagName, parentTag));
				}
			}

			@Override
			public TagObject createTagObjectFromTagName(String tagName, AttributeSet attrs) {
				return factory.tagObjectFactory.createTagObjectFromTagName(tagName, attrs);
			}
		};
		return factory;
	}

	public Collection<HelperItem> getCurrentHelperItems(Context context)
			throws IOException, XmlPullParserException {
		// The root element must be HelpScreen, otherwise this cast fails.
		HelpScreenHelper root = (HelpScreenHelper) tagParser.parseXMLRes(layoutResId, context);
		return root.getHelperItems();
	}
}
