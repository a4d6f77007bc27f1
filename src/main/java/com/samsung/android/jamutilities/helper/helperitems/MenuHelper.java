/*
 * Group for a Menu element. Its Item children become items of their own, and one overflow popup
 * item, created from the Menu's attributes, is added after them and given the same children.
 */
package com.samsung.android.jamutilities.helper.helperitems;

import android.util.AttributeSet;

import com.samsung.android.jamutilities.helper.TagObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MenuHelper extends AbstractHelperGroup implements TagObject {

	private MenuPopupHelperItem menuPopupItem;

	@Override
	public Collection<HelperItem> getHelperItems() {
		Collection<HelperItem> items = super.getHelperItems();
		items.add(menuPopupItem);
		return items;
	}

	@Override
	public void setChildObjects(Collection<TagObject> collection) {
		// Each child must be an ItemHelper. The popup item must already exist, so setProperties
		// has to run first.
		List<ItemHelper> menuItems = new ArrayList<ItemHelper>();
		for (TagObject tagObject : collection) {
			ItemHelper helper = (ItemHelper) tagObject;
			menuItems.add(helper);
			addItem(helper);
		}
		menuPopupItem.setMenuItems(menuItems);
	}

	@Override
	public void setProperties(AttributeSet attrs) {
		menuPopupItem = new MenuPopupHelperItem(attrs);
	}
}
