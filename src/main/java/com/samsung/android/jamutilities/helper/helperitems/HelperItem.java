/*
 * A help target that builds its pin view and writes the pin's screen position into a two-element
 * array.
 */
package com.samsung.android.jamutilities.helper.helperitems;

import android.content.Context;
import android.view.View;
import android.view.Window;

public interface HelperItem extends HelpContent {

	public View getHandleView(Context context, Window window);

	void getPositionInWindow(int[] position);
}
