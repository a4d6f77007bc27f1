/*
 * Radio group whose value is the child index of its checked button, written as a decimal string.
 * Check changes go through an inner handler that holds the value listener and reports the new
 * index; it does not call change finished.
 */
package com.talrivel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

public class SRadioGroup extends RadioGroup implements ValueWidget {
    private SRadioGroup.CheckedChangeHandler checkedChangeHandler;

    public SRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        checkedChangeHandler = new SRadioGroup.CheckedChangeHandler();
        setOnCheckedChangeListener(checkedChangeHandler);
    }

    public String getName() {
        // This looks the name up on every call; a group without an id has none.
        return getId() == View.NO_ID ? null : getResources().getResourceName(getId()).split("/")[1];
    }

    public String getValue() {
        // With nothing checked, the first child is checked first, which also reports index 0 to
        // the listener.
        if(getCheckedRadioButtonId() == -1)
        {
            check(getChildAt(0).getId());
        }

        // The checked button's position among the children: the third child gives "2".
        return String.valueOf(this.indexOfChild(this.findViewById(this.getCheckedRadioButtonId())));
    }

    private class CheckedChangeHandler implements RadioGroup.OnCheckedChangeListener {
        private ValueChangeListener changeListener;

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int id) {
            if(changeListener != null) {
                changeListener.onValueChanged(SRadioGroup.this,
                        String.valueOf(SRadioGroup.this.indexOfChild(SRadioGroup.this.findViewById(SRadioGroup.this.getCheckedRadioButtonId()))));
            }
        }
    }

    public void setChangeValueListener(ValueChangeListener listener) {
        checkedChangeHandler.changeListener = listener;
    }

    public void setValue(String value) {
        // Null or empty text changes nothing; otherwise the number is truncated to a child index,
        // so "1.0" checks the second child.
        if(value != null && value.length() != 0) {
            check(getChildAt(Float.valueOf(value).intValue()).getId());
        }
    }
}
