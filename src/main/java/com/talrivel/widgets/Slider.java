/*
 * Labelled seek bar that maps its integer progress onto a float range read from attributes and
 * shows the current value as text beside it. It inflates a horizontal or vertical layout according
 * to the orientation attribute. The seek bar's maximum is the number of whole steps in the range;
 * getValue turns progress back into a value, and setValue does the reverse, truncating to a step.
 * User drags are reported to the listener as they happen and finished when the touch stops, while
 * changes made through setValue are shown but not reported. Optional size, padding and text-size
 * attributes, where -1 means unset, override the layout's defaults in applyLayoutParams.
 */
package com.talrivel.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.NumberFormat;

/**
 * Implementation of slider user interface widget with horizontal or vertical orientation.
 * UI is composed of following elements:
 * progress text - current value of the slider
 * slider - draggable bar itself
 * name text - name of slider
 */
public class Slider extends RelativeLayout implements ValueWidget {
    private final float minValue;
    private final float maxValue;
    private final float step;
    private final String orientation;
    private final String name;
    private final int seekBarWidth;
    private final int seekBarHeight;
    private final int seekBarPaddingLeft;
    private final int seekBarPaddingRight;
    private final int seekBarPaddingTop;
    private final int seekBarPaddingBottom;
    private final int textViewWidth;
    private final int textViewHeight;
    private final float nameTextSize;
    private final float progressTextSize;
    private final String resourceName;
    private TextView nameView;
    private TextView progressView;
    private SeekBar seekBar;
    private ValueChangeListener changeListener;
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only changes made by the user are reported, so setValue and the initial setup do not
            // echo back to the listener; the text is updated in every case.
            if (changeListener != null && fromUser) {
                changeListener.onValueChanged(Slider.this, getValue());
            }

            // Update value of progress text
            if (progressView != null) {
                updateProgressText();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The end of a drag is the point at which the change counts as finished.
            if (changeListener != null) {
                changeListener.onChangeFinished();
            }
        }
    };

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Slider, 0, 0);

        try {
            minValue = a.getFloat(R.styleable.Slider_sw_min, 0);
            // Without a max attribute the range is 100 above the min, so min 0 with step 1 gives a
            // seek bar max of 100.
            maxValue = a.getFloat(R.styleable.Slider_sw_max, minValue + 100);
            step = a.getFloat(R.styleable.Slider_sw_step, 1);
            orientation = a.getString(R.styleable.Slider_sw_orientation);
            name = a.getString(R.styleable.Slider_sw_name);
            // Sizes and paddings are plain integers applied as pixels; the default -1 is read as
            // unset throughout applyLayoutParams.
            seekBarWidth = a.getInteger(R.styleable.Slider_sw_seek_bar_width, -1);
            seekBarHeight = a.getInteger(R.styleable.Slider_sw_seek_bar_height, -1);
            seekBarPaddingLeft = a.getInteger(R.styleable.Slider_sw_seek_bar_padding_left, -1);
            seekBarPaddingRight = a.getInteger(R.styleable.Slider_sw_seek_bar_padding_right, -1);
            seekBarPaddingTop = a.getInteger(R.styleable.Slider_sw_seek_bar_padding_top, -1);
            seekBarPaddingBottom = a.getInteger(R.styleable.Slider_sw_seek_bar_padding_bottom, -1);
            textViewWidth = a.getInteger(R.styleable.Slider_sw_text_view_width, -1);
            textViewHeight = a.getInteger(R.styleable.Slider_sw_text_view_height, -1);
            // Text sizes go to TextView.setTextSize, which takes scaled pixels; -1 keeps the
            // layout's size.
            nameTextSize = a.getFloat(R.styleable.Slider_sw_name_text_size, -1);
            progressTextSize = a.getFloat(R.styleable.Slider_sw_progress_text_size, -1);

        } finally {
            a.recycle();
        }

        // A slider without an id has no name.
        if (!isInEditMode() && getId() != View.NO_ID) {
            resourceName = getResources().getResourceName(getId()).split("/")[1];
        } else {
            resourceName = null;
        }

        View view = null;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null or "horizontal" orientation gives the horizontal layout, and so does any other
        // string without "vertical".
        if (orientation != null && !orientation.contains("horizontal")) {
            if (orientation.contains("vertical")) {
                view = inflater.inflate(R.layout.vslider, this, true);
            } else {
                Log.e("Slider", "Unknown orientation! : " + orientation);
                view = inflater.inflate(R.layout.hslider, this, true);
            }
        } else {
            view = inflater.inflate(R.layout.hslider, this, true);
        }

        // Setup name text view
        nameView = (TextView) view.findViewById(R.id.name);
        // Without a name attribute the resource entry name is shown, which is null when the slider
        // has no id.
        if (name != null) {
            nameView.setText(name);
        } else {
            nameView.setText(resourceName);
        }

        // Setup progress text view
        progressView = (TextView) view.findViewById(R.id.progress);
        progressView.setText(String.valueOf((int) minValue));

        // Setup seek bar
        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        // Number of steps in the range, truncated: min 0, max 10 and step 0.5 give 20, while step
        // 3 gives 3, after which each progress unit spans 10/3 rather than 3.
        seekBar.setMax((int) ((maxValue - minValue) / step));
        // The minimum as the progress updates show it, fraction included.
        updateProgressText();
        applyLayoutParams(view, seekBarWidth, seekBarHeight, textViewWidth, textViewHeight, nameTextSize, progressTextSize,
                seekBarPaddingLeft, seekBarPaddingRight, seekBarPaddingTop, seekBarPaddingBottom);

        changeListener = null;
        seekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    private void updateProgressText() {
        // Built from getValue, so the text shows the mapped value, not the raw progress.
        String value = getValue();

        // Show as many fraction digits as step has, counted in its shortest form: 1.1 gives 1
        String fractionString = String.valueOf(step);

        // Count what follows the "."
        int digitCount = fractionString.length() - fractionString.indexOf('.') - 1;

        // A whole-number step still has a digit after the point in its string form, as in "1.0",
        // so it is forced to 0 here.
        if((step - (int)step) == 0.0f) digitCount = 0;

        // Fixed digits, no grouping, default locale: with step 0.25, a value of 1.5 shows as
        // "1.50", or as "1,50" in a locale with a decimal comma.
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMinimumFractionDigits(digitCount);
        formatter.setMaximumFractionDigits(digitCount);
        formatter.setGroupingUsed(false);
        String text = formatter.format(Float.valueOf(value));

        progressView.setText(text);
    }

    private void applyLayoutParams(View view, int seekBarWidth, int seekBarHeight, int textViewWidth, int textViewHeight,
                                   float nameTextSize, float progressTextSize, int seekBarPaddingLeft, int seekBarPaddingRight,
                                   int seekBarPaddingTop, int seekBarPaddingBottom){

        LinearLayout.LayoutParams params;

        int seekBarWidthParams = seekBarWidth == -1 ? getResources().getDimensionPixelSize(R.dimen.slider_seek_bar_width) : seekBarWidth;

        //Need to setup height of frame layout surrounding seekBar in order to handle padding
        if(orientation != null && orientation.contains("vertical")) {
            int seekBarPaddingLeftParams = seekBarPaddingLeft == -1 ? getResources().getDimensionPixelSize(R.dimen.slider_seek_bar_padding_left) : seekBarPaddingLeft;
            int seekBarPaddingRightParams = seekBarPaddingRight == -1 ? getResources().getDimensionPixelSize(R.dimen.slider_seek_bar_padding_right) : seekBarPaddingRight;
            int seekBarHeightParams = seekBarHeight == -1 ? getResources().getDimensionPixelSize(R.dimen.slider_seek_bar_height) : seekBarHeight;
            int seekBarHeightTotal = seekBarHeightParams + seekBarPaddingLeftParams + seekBarPaddingRightParams;

            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);
            params = new LinearLayout.LayoutParams(seekBarWidthParams, seekBarHeightTotal);
            frameLayout.setLayoutParams(params);
        }
        else {
            // Otherwise the seek bar itself takes the width and, when no height is set, a wrapped
            // height.
            int seekBarHeightParams = seekBarHeight == -1 ? RelativeLayout.LayoutParams.WRAP_CONTENT : seekBarHeight;

            params = new LinearLayout.LayoutParams(seekBarWidthParams, seekBarHeightParams);
            seekBar.setLayoutParams(params);
        }

        // Setting either text-view size resizes the text container; the other dimension wraps.
        if (textViewWidth != -1 || textViewHeight != -1) {
            LinearLayout twLayout = (LinearLayout) view.findViewById(R.id.tw_layout);

            int w = textViewWidth == -1 ? RelativeLayout.LayoutParams.WRAP_CONTENT : textViewWidth;
            int h = textViewHeight == -1 ? RelativeLayout.LayoutParams.WRAP_CONTENT : textViewHeight;

            params = new LinearLayout.LayoutParams(w, h);
            twLayout.setLayoutParams(params);
        }

        // When either seek bar size is set, these params replace the ones applied above.
        if (seekBarWidth != -1 || seekBarHeight != -1) {

            // Every non-null orientation without "horizontal" takes this branch; the params are
            // built as (h, w), so the set height becomes the seek bar's width and the set width
            // its height.
            if(orientation != null && !orientation.contains("horizontal")) {
                int w = seekBarWidth == -1 ? RelativeLayout.LayoutParams.WRAP_CONTENT : seekBarWidth;
                int h = seekBarHeight == -1 ? getResources().getDimensionPixelSize(R.dimen.slider_seek_bar_height) : seekBarHeight;

                params = new LinearLayout.LayoutParams(h, w);
                seekBar.setLayoutParams(params);
            } else {
                // Here an unset width fills the parent, unlike the dimension fallback above.
                int w = seekBarWidth == -1 ? RelativeLayout.LayoutParams.MATCH_PARENT : seekBarWidth;
                int h = seekBarHeight == -1 ? RelativeLayout.LayoutParams.WRAP_CONTENT : seekBarHeight;

                params = new LinearLayout.LayoutParams(w, h);
                seekBar.setLayoutParams(params);
            }
        }

        // Once any padding is set, the unset ones count as 0.
        if (seekBarPaddingLeft != -1 || seekBarPaddingRight != -1 || seekBarPaddingTop != -1 || seekBarPaddingBottom != -1) {

            seekBarPaddingLeft = seekBarPaddingLeft == -1 ? 0 : seekBarPaddingLeft;
            seekBarPaddingRight = seekBarPaddingRight == -1 ? 0 : seekBarPaddingRight;
            seekBarPaddingTop = seekBarPaddingTop == -1 ? 0 : seekBarPaddingTop;
            seekBarPaddingBottom = seekBarPaddingBottom == -1 ? 0 : seekBarPaddingBottom;

            if(orientation != null && !orientation.contains("horizontal")) {
                if (orientation.contains("vertical")) {
                    // Values are passed rotated: top goes to the left slot, right to top, bottom
                    // to right and left to bottom; an orientation containing neither word gets no
                    // padding.
                    seekBar.setPadding(seekBarPaddingTop, seekBarPaddingRight, seekBarPaddingBottom, seekBarPaddingLeft);
                }
            } else {
                seekBar.setPadding(seekBarPaddingLeft, seekBarPaddingTop, seekBarPaddingRight, seekBarPaddingBottom);
            }
        }

        if(nameTextSize != -1) {
            nameView.setTextSize(nameTextSize);
        }

        if(progressTextSize != -1) {
            progressView.setTextSize(progressTextSize);
        }
    }

    public String getName() {
        return resourceName;
    }

    /**
     * Linear map from progress to range: min 0, max 10, seek bar max 20 and progress 3 give 10 × 3
     * / 20 = 1.5, written in Float's own form, such as "1.5" or "10.0".
     */
    public String getValue() {
        return String.valueOf(minValue + (maxValue - minValue) * seekBar.getProgress() / seekBar.getMax());
    }

    public void setChangeValueListener(ValueChangeListener listener) {
        this.changeListener = listener;
    }

    public void setValue(String value) {
        // Inverse map, truncated toward zero: in that range 1.7 gives 3.4 and so progress 3, shown
        // as 1.5; the seek bar clamps out-of-range progress, and the listener is not told because
        // the change is not from the user.
        float progress = (Float.valueOf(value) - minValue) * seekBar.getMax() / (maxValue - minValue);
        seekBar.setProgress((int) progress);

        // Also refreshed here, since an unchanged progress runs no callback.
        updateProgressText();
    }
}
