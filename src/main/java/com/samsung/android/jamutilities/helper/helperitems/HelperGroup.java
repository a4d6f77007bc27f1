/*
 * Supplies a collection of helper items for display.
 */
package com.samsung.android.jamutilities.helper.helperitems;

import java.util.Collection;

public interface HelperGroup {
	public Collection<HelperItem> getHelperItems();
}
