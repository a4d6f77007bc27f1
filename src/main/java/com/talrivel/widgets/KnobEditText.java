package com.talrivel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The value field of a knob, where a value can be typed and confirmed with Done.
 */
public class KnobEditText extends EditText {

    /**
     * Behaves as a plain EditText. Only its type is its own.
     */
    public KnobEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
