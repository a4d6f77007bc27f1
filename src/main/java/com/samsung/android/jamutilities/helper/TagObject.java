/*
 * Parsed XML node that receives its attributes and then its child nodes.
 */
package com.samsung.android.jamutilities.helper;

import android.util.AttributeSet;

import java.util.Collection;

public interface TagObject {
    public void setProperties(AttributeSet props);
    public void setChildObjects(Collection<TagObject> children);
}
