/*
 * Group for a Widget element, holding one WidgetItem built from its attributes plus any nested
 * Widget groups. Each nested widget's finder is wrapped together with this widget's finder, and
 * the item is reported only when it has a title or a description.
 */
package com.samsung.android.jamutilities.helper.helperitems;

import android.util.AttributeSet;

import com.samsung.android.jamutilities.helper.TagObject;
import com.samsung.android.jamutilities.helper.viewfinder.ViewFinder;
import com.samsung.android.jamutilities.helper.viewfinder.ViewFinderFactory;

import java.util.Collection;

class WidgetHelper extends AbstractHelperGroup implements TagObject {

	private WidgetItem widgetItem;

	/**
	 * The same attributes feed both the description and the view finder.
	 */
	private void initWidget(AttributeSet attrs) {
		widgetItem = new WidgetItem(attrs);
		widgetItem.setViewFinder(ViewFinderFactory.createFromAttrs(attrs));
	}

	@Override
	public Collection<HelperItem> getHelperItems() {
		Collection<HelperItem> items = super.getHelperItems();
		if (!widgetItem.isEmptyItem()) {
			items.add(widgetItem);
		}
		return items;
	}

	@Override
	public void setChildObjects(Collection<TagObject> collection) {
		for (TagObject helper : collection) {
			// Only nested widgets are kept, and other children are ignored. This widget's finder
			// must already have been set by setProperties.
			if (helper instanceof WidgetHelper) {
				ViewFinder parentViewFinder = widgetItem.viewFinder;
				ViewFinder childViewFinder = ((WidgetHelper) helper).widgetItem.getViewFinder();
				((WidgetHelper) helper).widgetItem.setViewFinder(ViewFinderFactory
						.createDecoratedFinder(childViewFinder, parentViewFinder));
				addGroup((HelperGroup) helper);
			}
		}
	}

	@Override
	public void setProperties(AttributeSet attrs) {
		initWidget(attrs);
	}

	private static class WidgetItem extends AbstarctHelperItem {

		public WidgetItem(AttributeSet attrs) {
			super(attrs);
		}

		public void setViewFinder(ViewFinder viewFinder) {
			this.viewFinder = viewFinder;
		}

		/**
		 * A null getter, or both ids at 0, makes the item empty.
		 */
		public boolean isEmptyItem() {
			return (descriptionGetter == null)
					|| (descriptionGetter.isDescriptionEmpty() && descriptionGetter.isTitleEmpty());
		}

		public ViewFinder getViewFinder() {
			return viewFinder;
		}
	}
}
