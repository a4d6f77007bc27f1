/*
 * Lists the allowed tag names and, for each one, which child tag names may appear under it.
 * Constant names match the XML tag names exactly.
 */
package com.samsung.android.jamutilities.helper.helperitems;

import java.util.Arrays;
import java.util.Collection;

enum HelperTag {
	HelpScreen("Widget", "Menu", "FloatingControler"), Widget("Widget"), Menu("Item"), Item("Item"), FloatingControler();
	private Collection<String> childTags;

	public final String tagName;

	private HelperTag(String... childTagNames) {
		this.childTags = Arrays.asList(childTagNames);
		this.tagName = name();
	}

	public boolean supportsChild(String childTagName) {
		return (null != this.childTags) && this.childTags.contains(childTagName);
	}
}
