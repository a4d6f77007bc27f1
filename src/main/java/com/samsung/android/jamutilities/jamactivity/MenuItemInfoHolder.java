package com.samsung.android.jamutilities.jamactivity;

import android.view.Menu;
import android.view.MenuItem;

import java.lang.ref.WeakReference;

/** class that holds references to menu that was used by Activity's onCreateOptionsMenu
 * and provides implementation of {@link MenuItemInfo} interface for this menu
 * 
 * This class doesn't care when it's menu is re-created and actions change, it may return
 * outdated data (or no data if menu was re-created)!
 * 
 * WeakReference is used to internally hold the menu
 *
 */
class MenuItemInfoHolder implements MenuItemInfo {

	/** weak reference to menu which is obtained during onCreateOptionsMenu of registered Activity*/
	private WeakReference<Menu> menuRef;
	
	/** sets new menu that will be used to obtaining the info in {@link #isMenuVisible(int)}
	 *  the menu which was previously set is overwritten.
	 * @param menu the menu to be set member variable menu 
	 */
	void setMenu(Menu menu) {
		// Only a weak reference is held, so the holder does not keep the menu alive.
		menuRef = new WeakReference<Menu>(menu); 
	}
	
	@Override
	public boolean isMenuVisible(int itemId) {
		// Returns false both before setMenu is called and after the menu has been garbage
		// collected.
		final Menu mainMenu = menuRef != null ? menuRef.get() : null;

		if (null != mainMenu) {
			final MenuItem menuItem = mainMenu.findItem(itemId);
			return menuItem != null ? menuItem.isVisible() : false;
		} else {
			// menu was not found so there is no menu item
			return false;
		}
	}
}
