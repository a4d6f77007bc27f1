/*
 * Check box that draws its button image through a private ImageView, which it measures, lays out,
 * scrolls and draws itself instead of using CheckBox's own button drawing. The drawable given to
 * setButtonDrawable is stored and handed to that ImageView. The compound padding on the leading
 * side is widened by the image width so the text clears it, and drawable state, hotspot and
 * invalidation calls are forwarded to the image. As a ValueWidget it is named by its resource id
 * entry and reports each check change as "1.0" or "0.0", followed by change finished.
 */
package com.talrivel.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.samsung.android.jamutilities.logger.Log;

/**
 * Checkbox widget with numeric value format.
 */
public class SCheckBox extends CheckBox implements ValueWidget {
    /**
     * The drawable last given to setButtonDrawable; it is kept here, not in CheckBox, and onDraw
     * checks it to decide whether an image is drawn at all.
     */
    private Drawable buttonDrawable;
    /**
     * Never added to a view hierarchy: this view measures, lays out, scrolls and draws it by hand,
     * and its width is the extra compound padding.
     */
    private final ImageView imageView;
    private final String resourceName;
    private OnCheckedChangeListener checkedListener;
    private ValueChangeListener changeListener;

    public SCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Runs on every check change, whether from a tap, setChecked or setValue, and reports the
        // new state before finishing the change.
        checkedListener = new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (changeListener != null) {
                    Log.d("mySuperTag", "setValue2 " + isChecked);
                    changeListener.onValueChanged(SCheckBox.this, toValueString(isChecked));
                    changeListener.onChangeFinished();
                }
            }
        };

        if (!isInEditMode() && getId() != View.NO_ID) {
            // Keeps the part after "/" in "package:id/entry"; a view without an id has no name.
            resourceName = getResources().getResourceName(getId()).split("/")[1];
        } else {
            resourceName = null;
        }

        // Built from the same attributes and style as the check box itself.
        imageView = new ImageView(context, attrs, defStyleAttr, defStyleRes);
        // Clears CheckBox's own button so it draws none; the field keeps whatever drawable the
        // super constructor passed to the override below.
        super.setButtonDrawable(null);
        // Re-applies that stored drawable now that imageView exists, since the override skipped
        // the image during super construction.
        setButtonDrawable(buttonDrawable);

        setOnCheckedChangeListener(checkedListener);

        // Until setChangeValueListener is called, check changes are not reported.
        changeListener = null;
    }

    private boolean isRtl() {
    return getLayoutDirection()==View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Value format shared by the listener and getValue: checked is "1.0", unchecked "0.0".
     */
    public String toValueString(boolean isChecked) {
        return isChecked ? "1.0" : "0.0";
    }

    /**
     * Moves the touch point into the image's coordinates by subtracting the origin of its visible
     * rectangle, so the image's touch feedback starts where the touch fell, then redraws only that
     * rectangle.
     */
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        Rect rect = new Rect();
        imageView.getLocalVisibleRect(rect);
        x -= rect.left;
        y -= rect.top;
        imageView.drawableHotspotChanged(x, y);
        invalidate(rect);
    }

    /**
     * Copies this view's drawable state, such as checked or pressed, to the image, then jumps all
     * drawables to it so the change shows at once without a state animation.
     */
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // May be called from the super constructor, for a checked box, before imageView is created
        if (imageView != null) {
            imageView.setImageState(getDrawableState(), false);
        }
        jumpDrawablesToCurrentState();
    }

    /**
     * In left-to-right layout the image sits on the left, so its width is added here and the text
     * starts after it; getCompoundPaddingRight does the same on the right for right-to-left.
     */
    public int getCompoundPaddingLeft() {
        int base = super.getCompoundPaddingLeft();
        if (!isRtl()) return base + imageView.getWidth();
        else return base;
    }

    public int getCompoundPaddingRight() {
        int base = super.getCompoundPaddingRight();
        if (isRtl()) return base + imageView.getWidth();
        else return base;
    }

    public String getName() {
        return resourceName;
    }

    public String getValue() {
        return toValueString(isChecked());
    }

    /**
     * Invalidations of the button drawable arrive here because setButtonDrawable makes this view
     * its callback; they are forwarded to the image and only the image's area is redrawn.
     */
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        imageView.invalidateDrawable(drawable);
        Rect rect = new Rect();
        imageView.getLocalVisibleRect(rect);
        invalidate(rect);
    }

    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        // Also reached from the super constructor's drawableStateChanged
        if (imageView != null) {
            imageView.jumpDrawablesToCurrentState();
            Rect rect = new Rect();
            imageView.getLocalVisibleRect(rect);
            invalidate(rect);
        }
    }

    /**
     * Before the text is drawn, sets the background hotspot bounds to the image's box, computed
     * from vertical gravity and layout direction, so the background's touch feedback is placed on
     * the image.
     */
    protected void onDraw(Canvas canvas) {
        int left = 0;
        int right = 0;
        int top = 0;
        if (this.buttonDrawable != null) {
            // Any other value falls back to the top.
            int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            int height = imageView.getHeight();
            int width = imageView.getWidth();
            switch (gravity) {
                case 0:
                case Gravity.TOP:
                default:
                    top = 0;
                    break;

                case Gravity.CENTER_VERTICAL:
                    // Example: view height 100 and image height 40 give top 30 and bottom 70.
                    top = (getHeight() - height) / 2;
                    break;

                case Gravity.BOTTOM:
                    top = getHeight() - height;
                    break;
            }
            int bottom = top + height;
            // In right-to-left layout the box is the view's last image-width: view width 200 and
            // image 40 give left 160, right 200; otherwise left 0, right 40.
            if (isRtl()) {
                left = getWidth() - width;
            }
            if (isRtl()) {
                right = getWidth();
            } else {
                right = width;
            }
            Drawable background = getBackground();
            if (background != null) {
                background.setHotspotBounds(left, top, right, bottom);
            }
        }
        // CheckBox draws the text and background; the image is drawn afterwards, over them.
        super.onDraw(canvas);
        if (buttonDrawable != null) {
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            // With a scroll offset the canvas is shifted by it only while the image draws and then
            // shifted back, so later drawing sees the canvas unchanged.
            if (scrollX == 0 && scrollY == 0) {
                imageView.draw(canvas);
            } else {
                canvas.translate(scrollX, scrollY);
                imageView.draw(canvas);
                canvas.translate(-scrollX, -scrollY);
            }
        }
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The drawable's own size, at the view's origin, so the compound padding makes room for
        // it alone.
        imageView.layout(0, 0, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
    }

    /**
     * Measures the image with no constraint so it takes its own size, which onLayout then uses as
     * its bounds.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        imageView.measure(unspecified, unspecified);
    }

    /**
     * Keeps the image's scroll in step with this view's and redraws only when the offset actually
     * changed.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (l != oldl || t != oldt) {
            imageView.scrollTo(l, t);
            invalidate();
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh)
            requestLayout();
    }

    @Override
    public void setButtonDrawable(Drawable d) {
        buttonDrawable = d;
        // May be called from the super constructor before imageView is created
        if (imageView != null) {
            imageView.setImageDrawable(d);
            drawableStateChanged();
        }
        // This runs after setImageDrawable, which made the image the drawable's callback, so this
        // view becomes the callback instead and receives its invalidations through
        // invalidateDrawable.
        if (d != null)
            d.setCallback(this);
    }

    @Override
    public void setChangeValueListener(ValueChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public void setValue(String value) {
        // Only text parsing to exactly 1.0 checks the box: "1" and "1.0" check it, while "0.5" or
        // "2" clear it. A changed state is reported back through checkedListener, and text that is
        // not a number throws NumberFormatException.
        setChecked(Float.valueOf(value) == 1.0f);
        Log.d("mySuperTag", "setValue1 " + value);
    }
}
