/*
 * EditText that shows a default text in its own color, clears it when touched, and puts it back
 * when editing ends on an empty field with Done or the back key. The default and its color are set
 * only from code, through the two setters.
 */
package com.talrivel.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class DefaultValueEditText extends EditText{
	
	private String defaultText;
	private int defaultTextColor;
	private ColorStateList originalTextColors;
	private String logTag = "[KGB]";

	public DefaultValueEditText(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public DefaultValueEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public DefaultValueEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultValueEditText(Context context) {
        super(context);
    }

	
    @Override
    public void onEditorAction(int actionCode) {
    	if( actionCode == EditorInfo.IME_ACTION_DONE ) {
			// Only an empty field is refilled; with no default set, nothing changes.
			if (defaultText!= null && getText().length() == 0) {
				setTextColor(defaultTextColor);
				setText(defaultText);
			}
    	}
    	super.onEditorAction(actionCode);
    }
    
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    	Log.d(logTag, "onKeyPreIme: ");
    	// Handled before the IME consumes back, on key up, so closing the keyboard on an empty
    	// field restores the default.
    	if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
    		if (defaultText!= null && getText().length() == 0) {
    			setTextColor(defaultTextColor);
    			setText(defaultText);
    		}
    	}
    	return super.onKeyPreIme(keyCode, event);
    }
    
    @Override
    public boolean onTouchEvent (MotionEvent event){
    	// Any touch while the default is shown clears it; with no default set, equals(null) is
    	// false and the text stays.
    	if (getText().toString().equals(defaultText)) {
    		setText("");
    		// Colors are restored only if setDefaultTextColor captured them.
    		if (originalTextColors != null) {
    			setTextColor(originalTextColors);
    		}
    	}
		return super.onTouchEvent(event);
    }

	public void setDefaultText(String defaultText) {
		this.defaultText = defaultText;
		setText(defaultText);
	}
	
	public void setDefaultTextColor(int defaultTextColor) {
		this.defaultTextColor = defaultTextColor;
		// Captured before the default color is applied; a second call would capture the default
		// color as the original.
		this.originalTextColors = this.getTextColors();
		setTextColor(defaultTextColor);
	}
    
}
