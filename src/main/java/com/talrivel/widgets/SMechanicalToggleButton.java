/*
 * Toggle switch built from an inflated layout holding an inner compound button and three labels: a
 * title plus on and off captions, all in one label color. Touches never reach the inner button
 * directly: the layout intercepts them and feeds a gesture detector, so a tap flips the state and
 * a horizontal fling sets it by direction. Every state change, whether from a gesture, setChecked,
 * toggle or setValue, passes through checkedListener. That listener reports "1.0" or "0.0" to the
 * value listener and then calls an optional outside OnCheckedChangeListener.
 */
package com.talrivel.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SMechanicalToggleButton extends RelativeLayout implements Checkable, ValueWidget  {
    private String labelText;
    private String onLabelText;
    private String offLabelText;
    private String labelColor;
    private TextView labelView;
    private TextView onLabelView;
    private TextView offLabelView;
    private CompoundButton checkBox;
    private final String resourceName;
    private ValueChangeListener changeListener;
    /**
     * Set by setOnCheckedChangeListener; it is called after the value listener and receives the
     * inner button, not this layout.
     */
    private CompoundButton.OnCheckedChangeListener externalCheckedListener;
    private GestureDetectorCompat gestureDetector;

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (changeListener != null) {
                changeListener.onValueChanged(SMechanicalToggleButton.this, getValue());
                changeListener.onChangeFinished();
            }

            if(externalCheckedListener != null) {
                externalCheckedListener.onCheckedChanged(checkBox, checkBox.isChecked());
            }
        }
    };

    class GestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {}

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) { return true; }

        @Override
        public void onLongPress(MotionEvent e) {}

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // A fling with negative horizontal velocity, that is leftward, checks; any other
            // fling, rightward or purely vertical, unchecks.
            if(checkBox != null)
                checkBox.setChecked(velocityX < 0);

            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if(checkBox != null)
                checkBox.setChecked(!checkBox.isChecked());

            return true;
        }
    }

    public SMechanicalToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SMechanicalToggleButton, 0, 0);
        try {
            labelText = a.getString(R.styleable.SMechanicalToggleButton_sw_label);
            onLabelText = a.getString(R.styleable.SMechanicalToggleButton_sw_on_label);
            offLabelText = a.getString(R.styleable.SMechanicalToggleButton_sw_off_label);
            labelColor = a.getString(R.styleable.SMechanicalToggleButton_sw_label_color);
        } finally {
            a.recycle();
        }

        if (!isInEditMode() && getId() != View.NO_ID) {
            resourceName = getResources().getResourceName(getId()).split("/")[1];
        } else {
            resourceName = null;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mechanical_toggle_button, this, true);

        checkBox = (CompoundButton) findViewById(R.id.mechanical_toggle_button_checkbox);
        labelView = (TextView) findViewById(R.id.mechanical_toggle_button_label);
        onLabelView = (TextView) findViewById(R.id.mechanical_toggle_button_on_label);
        offLabelView = (TextView) findViewById(R.id.mechanical_toggle_button_off_label);

        checkBox.setOnCheckedChangeListener(checkedListener);
        labelView.setText(labelText);
        // One label color, parsed separately for each view, applies to the title and both
        // captions; without it they are black.
        labelView.setTextColor(labelColor != null ? Color.parseColor(labelColor) : Color.BLACK);
        onLabelView.setText(onLabelText);
        onLabelView.setTextColor(labelColor != null ? Color.parseColor(labelColor) : Color.BLACK);
        offLabelView.setText(offLabelText);
        offLabelView.setTextColor(labelColor != null ? Color.parseColor(labelColor) : Color.BLACK);

        changeListener = null;
        externalCheckedListener = null;

        gestureDetector = new GestureDetectorCompat(getContext(), new GestureListener());
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /**
     * Goes through setValue, so the inner button is set and the change is reported like any other.
     */
    public void setChecked(boolean isChecked) {
        setValue(isChecked ? "1.0" : "0.0");
    }

    public void toggle() {
        setChecked(!isChecked());
    }

    public String getName() {
        return resourceName;
    }

    /**
     * Same format that setChecked writes, so a value read here can be passed back to setValue.
     */
    public String getValue() {
        return checkBox.isChecked() ? "1.0" : "0.0";
    }

    public void setChangeValueListener(ValueChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public void setValue(String value) {
        // The number is truncated before the comparison, so "1.0" and "1.9" check while "0.9" or
        // "2" uncheck; text that is not a number throws NumberFormatException.
        boolean checked = Float.valueOf(value).intValue() == 1;
        checkBox.setChecked(checked);
        invalidate();
        requestLayout();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        externalCheckedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Receives the touches that onInterceptTouchEvent claims; the detector's result decides
        // whether each one is consumed.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Feeds the detector and then returns true, so the touch stream is taken from the child
        // views, the inner button included, and handled by onTouchEvent.
        gestureDetector.onTouchEvent(ev);
        return true;
    }
}
