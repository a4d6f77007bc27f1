/*
 * Lets the user choose an integer from a configurable range in a dialog with a NumberPicker, and
 * stores the choice as the preference's persisted int. The range comes from layout attributes,
 * with defaults of 0 and 10. The picker is looked up when the dialog view is bound. The value is
 * saved only when the dialog is confirmed and the change listener accepts it.
 */
package com.sec.jamutilities.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import com.sec.jamutilities.R;

public class NumberPickerPreference extends DialogPreference {

	private int minValue;
	private int maxValue;
	private int value;
	private NumberPicker picker;
	
	public NumberPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray pickerAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NumberPickerPreference, 0, 0);
		value = 0;
		minValue = pickerAttrs.getInteger(R.styleable.NumberPickerPreference_minValue, 0);
		maxValue = pickerAttrs.getInteger(R.styleable.NumberPickerPreference_maxValue, 10);
		pickerAttrs.recycle();
		
		setDialogLayoutResource(R.layout.number_picker_preference);
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
		
		setDialogIcon(null);
	}
	
	/**
	 * Skips persisting and notifying when the value is unchanged; because value starts at 0, an
	 * initial value of 0 writes nothing.
	 */
	private void updateValue(int value) {
		if (value != this.value) {
			this.value = value;
			persistInt(value);
			notifyChanged();
		}
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		this.picker = (NumberPicker) view.findViewById(R.id.picker);
		this.picker.setMinValue(minValue);
		this.picker.setMaxValue(maxValue);
		this.picker.setValue(value);
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		
		if (positiveResult) {
			int pickedValue = this.picker.getValue();
			// If the change listener returns false the pick is discarded and the stored value
			// stays as it was.
			if (this.callChangeListener(pickedValue)) {
				updateValue(pickedValue);
			}
		}
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}
	
	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue) {
			updateValue(getPersistedInt(0));
		} else {
			updateValue((Integer) defaultValue);
		}
	}
}
