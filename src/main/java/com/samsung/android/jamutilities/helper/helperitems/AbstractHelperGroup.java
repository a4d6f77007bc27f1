/*
 * Composite of helper items: a group's own items come first, then each child group's items,
 * flattened recursively into a new list.
 */
package com.samsung.android.jamutilities.helper.helperitems;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

abstract class AbstractHelperGroup implements HelperGroup {

	private LinkedList<HelperItem> items = new LinkedList<HelperItem>();
	private ArrayList<HelperGroup> groups = new ArrayList<HelperGroup>();

	protected void addGroup(HelperGroup group) {
		groups.add(group);
	}

	protected void addItem(HelperItem item) {
		items.add(item);
	}

	@Override
	public Collection<HelperItem> getHelperItems() {
		// Subclasses append to this new list, so the stored lists stay unchanged.
		LinkedList<HelperItem> allItems = new LinkedList<HelperItem>();
		allItems.addAll(items);
		for (HelperGroup group : groups) {
			allItems.addAll(group.getHelperItems());
		}
		return allItems;
	}

}
