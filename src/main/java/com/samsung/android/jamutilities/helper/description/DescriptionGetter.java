/*
 * Contract for supplying a title and a description text from a Context, plus checks for whether
 * each is absent.
 */
package com.samsung.android.jamutilities.helper.description;

import android.content.Context;

public interface DescriptionGetter {
	CharSequence getTitle(Context context);

	CharSequence getDescription(Context context);

	boolean isTitleEmpty();

	boolean isDescriptionEmpty();
}
