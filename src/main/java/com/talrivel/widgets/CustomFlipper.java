/*
 * ViewFlipper that takes four in and out animations from XML attributes and, once attached, wires
 * scroll_left and scroll_right views found in an ancestor to step back and forward. Each click
 * sets its matching animation pair before flipping, so backward and forward moves animate
 * differently.
 */
package com.talrivel.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

/** Custom {@link ViewFlipper} with bound default back and forth self controls. */
public class CustomFlipper extends ViewFlipper {
    private int prevInAnim;
    private int nextInAnim;
    private int curToForwardAnim;
    private int curToBackAnim;
    
    public CustomFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);

        /** Load the configuration params for all the widgets from xml */
        TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomFlipper, 0, 0);
        try {
            // Missing attributes leave 0 as the resource id.
            this.prevInAnim = styledAttrs.getResourceId(R.styleable.CustomFlipper_prev_view_in_anim, 0);
            this.nextInAnim = styledAttrs.getResourceId(R.styleable.CustomFlipper_next_view_in_anim, 0);
            this.curToBackAnim = styledAttrs.getResourceId(R.styleable.CustomFlipper_cur_view_to_back_anim, 0);
            this.curToForwardAnim = styledAttrs.getResourceId(R.styleable.CustomFlipper_cur_view_to_forward_anim, 0);
        } finally {
            styledAttrs.recycle();
        }
    }
    
    /**
     * Walks up one ancestor at a time until a single ancestor's tree holds both buttons, so they
     * may sit beside this flipper or deeper in that ancestor.
     */
    private void bindScrollButtons() {
        View scrollLeft= null, scrollRight = null;
        
        View iter = this;
        while (scrollLeft == null || scrollRight == null) {
            iter = (View)iter.getParent();
            scrollLeft = iter.findViewById(R.id.scroll_left);
            scrollRight = iter.findViewById(R.id.scroll_right);
        }
        
        scrollLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setInAnimation(getContext(), prevInAnim);
                setOutAnimation(getContext(), curToForwardAnim);
                showPrevious();
            }
        });
        
        scrollRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setInAnimation(getContext(), nextInAnim);
                setOutAnimation(getContext(), curToBackAnim);
                showNext();
            }
        });
    }

    /** As we do not have any dedicated inflation callback we simulate it a bit. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so the click listeners are set again each time and replace the
        // earlier ones.
        bindScrollButtons();
    }      

}
