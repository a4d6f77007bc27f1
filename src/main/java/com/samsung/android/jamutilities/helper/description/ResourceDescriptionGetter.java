/*
 * Holds two string resource ids and looks each text up in the given Context's resources on every
 * call.
 */
package com.samsung.android.jamutilities.helper.description;

import android.content.Context;

class ResourceDescriptionGetter implements DescriptionGetter {
	private int descriptionId;
	private int titleId;

	ResourceDescriptionGetter(int titleId, int descriptionId) {
		this.titleId = titleId;
		this.descriptionId = descriptionId;
	}

	public CharSequence getDescription(Context context) {
		return context.getResources().getString(descriptionId);
	}

	public CharSequence getTitle(Context context) {
		return context.getResources().getString(titleId);
	}

	@Override
	public boolean isDescriptionEmpty() {
		// Id 0 means no resource was given; callers check this before asking for the text, which
		// would otherwise look up id 0.
		return descriptionId == 0;
	}

	@Override
	public boolean isTitleEmpty() {
		return titleId == 0;
	}

}
