/*
 * Collects the visible views inside a window's floating controller that carry a content
 * description, and wraps each one as a help item. browseWindow finds the container with the
 * finder, replaces the item list and walks the view tree depth-first. getItems returns the list
 * from the latest browse, so it shows the current window only after browseWindow has run.
 */
package com.samsung.android.jamutilities.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.samsung.android.jamutilities.helper.description.DescriptionGetter;
import com.samsung.android.jamutilities.helper.helperitems.AbstarctHelperItem;
import com.samsung.android.jamutilities.helper.helperitems.HelperItem;
import com.samsung.android.jamutilities.helper.viewfinder.ViewFinder;
import com.samsung.android.jamutilities.helper.viewfinder.ViewFinderFactory;

import java.util.ArrayList;
import java.util.List;

public class FloatingControllerHelper {

    private ViewFinder viewFinder = ViewFinderFactory.createFloatingControllerFinder();
    List<HelperItem> items = new ArrayList<>();

    /**
     * Recursive walk over the children. A visible child with a non-empty description is added and
     * its subtree is skipped. A visible child without one is descended into only if it is a
     * ViewGroup. Invisible or gone children are skipped along with all their descendants, and a
     * null parent yields no items.
     */
    private void addDescribedViews(ViewGroup parent, Window window) {
        if (parent != null) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    CharSequence description = child.getContentDescription();
                    if ((description == null) || (description.length() == 0)) {
                        if (child instanceof ViewGroup) {
                            addDescribedViews((ViewGroup)child, window);
                        }
                    } else {
                        items.add(new ViewDescriptionItem(child, description));
                    }
                }
            }
        }
    }

    public void browseWindow(Window window) {
        ViewGroup floatingController = (ViewGroup)viewFinder.getView(window);
        // The old list is replaced rather than cleared, so a list handed out by an earlier
        // getItems call keeps its contents.
        items = new ArrayList<>();
        addDescribedViews(floatingController, window);
    }

    public List<HelperItem> getItems() {
        return items;
    }

    /**
     * Help item whose text is the captured description with no title, and whose handle is always
     * the captured view, whatever window is passed in.
     */
    private class ViewDescriptionItem extends AbstarctHelperItem {

        ViewDescriptionItem(final View view, final CharSequence description) {
            descriptionGetter = new DescriptionGetter() {
                @Override
                public CharSequence getDescription(Context context) {
                    return description;
                }

                @Override
                public CharSequence getTitle(Context context) {
                    return null;
                }

                @Override
                public boolean isDescriptionEmpty() {
                    return false;
                }

                @Override
                public boolean isTitleEmpty() {
                    return true;
                }
            };
            viewFinder = new ViewFinder() {
                @Override
                public View getView(Window window) {
                    return view;
                }
            };
        }
    }
}
