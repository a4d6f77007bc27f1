package com.samsung.android.jamutilities.jamactivity;

/**
 * interface that describes objects which can give on request information
 * about some menu item such as if it's visibility is on or off
 *
 */
public interface MenuItemInfo {
	
	/**
	 * returns true if given menu item is currently visible, otherwise returns false.
	 * If menu item with given ID (resource ID for action) is not found,
	 * method returns false.  
	 * @param itemId - id of action menu item as used by Activity's onCreateMenu methods
	 * @return true if item is visible, otherwise false
	 */
	boolean isMenuVisible(final int itemId);
}
