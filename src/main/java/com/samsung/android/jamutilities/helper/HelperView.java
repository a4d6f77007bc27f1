/*
 * Relative layout that places one clickable handle view per help item at the item's window
 * position and reports clicks to a single listener. updateViews clears the layout, then adds
 * handles for the configured items followed by the described views of the window's floating
 * controller. Each handle's click is forwarded along with its item as the help content.
 * setHelpItems must be called before updateViews, which iterates that list.
 */
package com.samsung.android.jamutilities.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.samsung.android.jamutilities.helper.helperitems.HelpContent;
import com.samsung.android.jamutilities.helper.helperitems.HelperItem;

import java.util.List;

public class HelperView extends RelativeLayout {
    private List<HelperItem> helpItems;
    private OnItemClickListener itemClickListener;
    private FloatingControllerHelper floatingHelper = new FloatingControllerHelper();

    public HelperView(Context context) {
        super(context);
    }

    public HelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HelperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHelpItems(List<HelperItem> helpItems) {
        this.helpItems = helpItems;
    }

    /**
     * Binds a handle to its content; clicks made before a listener is set are dropped.
     */
    private class ItemClickForwarder implements OnClickListener {

        private HelpContent content;

        ItemClickForwarder(HelpContent content) {
            this.content = content;
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(content, view);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The click listener is set even on hidden handles, but only visible ones are added. Width and
     * height are copied from the view's current layout params, which must therefore exist. For
     * example, an item position of (40, 120) becomes left and top margins of 40 and 120.
     */
    public void updateSingleView(HelperItem item, Window window) {
        View view = item.getHandleView(getContext(), window);
        view.setOnClickListener(new ItemClickForwarder(item));
        int visibility = view.getVisibility();
        if (visibility == View.VISIBLE) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(view.getLayoutParams());
            int[] location = new int[2];
            item.getPositionInWindow(location);
            layoutParams.setMargins(location[0], location[1], 0, 0);
            view.setLayoutParams(layoutParams);
            addView(view);
        }
    }

    public void updateViews(Window window) {
        // Clearing first keeps handles from an earlier call from piling up.
        removeAllViews();
        for (HelperItem item : helpItems) {
            updateSingleView(item, window);
        }
        floatingHelper.browseWindow(window);
        for (HelperItem item : floatingHelper.getItems()) {
            updateSingleView(item, window);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(HelpContent item, View view);
    }
}
