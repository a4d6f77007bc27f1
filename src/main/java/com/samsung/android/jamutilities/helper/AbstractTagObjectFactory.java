/*
 * Factory contract that turns an XML tag name and its attributes into a TagObject.
 */
package com.samsung.android.jamutilities.helper;

import android.util.AttributeSet;

public interface AbstractTagObjectFactory {
    public TagObject createTagObjectFromTagName(String name, AttributeSet props);
}
