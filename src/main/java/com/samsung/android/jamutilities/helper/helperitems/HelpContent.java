/*
 * Produces the popup view that explains one help target, given its pin view.
 */
package com.samsung.android.jamutilities.helper.helperitems;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface HelpContent {
	public View getMessageView(Context context, View pin, ViewGroup root);
}
