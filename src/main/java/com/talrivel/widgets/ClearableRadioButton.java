package com.talrivel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 
 * Radiobutton which owns 'checked' state and will toggles to unchecked when tapped when already selected.
 * It is close variant of standard radio button that allows deselect already selected widget - this is
 * implemented in #toggle method. 
 *
 */
class ClearableRadioButton extends RadioButton {

	
    public ClearableRadioButton(Context context, AttributeSet attrs){
        super(context,attrs);
    }
    public ClearableRadioButton(Context context, AttributeSet attrs ,int defStyle){
        super(context, attrs, defStyle);
    }
    
    /**
     * Kept so it can be restored after being detached during clearing.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener; 
    
    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    	super.setOnCheckedChangeListener(listener);
    	checkedListener = listener;
    }
    
    /**
     * A tap on a checked button clears the group with the listener detached, so the uncheck raises
     * no callback; unchecked buttons check normally.
     */
    @Override
    public void toggle(){
        if(isChecked()){
        	super.setOnCheckedChangeListener(null);
            // Only clears when this button is the group's checked one, so a stale checked state
            // cannot clear another button.
            if(getParent() instanceof RadioGroup 
            		&& ((RadioGroup)getParent()).getCheckedRadioButtonId() == getId()){
                ((RadioGroup)getParent()).clearCheck();
            }
            super.setOnCheckedChangeListener(checkedListener);
        }else{
            setChecked(!isChecked());
        }
    }
}
