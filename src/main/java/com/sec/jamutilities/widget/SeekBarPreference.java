/*
 * Works like a number picker preference but with a SeekBar. The bar runs from 0 to maxValue minus
 * minValue, and the displayed and stored value is minValue plus the bar progress. A text view
 * shows the current value with an optional suffix as the bar moves. The value is persisted only
 * when the dialog is confirmed and the change listener accepts it.
 */
package com.sec.jamutilities.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.jamutilities.R;

public class SeekBarPreference extends DialogPreference {

	private int minValue;
	private int maxValue;
	private int value;
	private String valueSuffix;
	private SeekBar seekBar;
	private TextView valueText;
	
	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray seekBarAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SeekBarPreference, 0, 0);
		value = 0;
		minValue = seekBarAttrs.getInteger(R.styleable.SeekBarPreference_minValue, 0);
		maxValue = seekBarAttrs.getInteger(R.styleable.SeekBarPreference_maxValue, 10);
		valueSuffix = seekBarAttrs.getString(R.styleable.SeekBarPreference_valueSuffix);
		// A missing suffix attribute yields null, which is replaced so the label never ends in
		// "null".
		if (valueSuffix == null) {
			valueSuffix = "";
		}
		seekBarAttrs.recycle();
		
		setDialogLayoutResource(R.layout.seek_bar_preference);
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
		
		setDialogIcon(null);
	}
	
	private void updateValue(int value) {
		if (value != this.value) {
			this.value = value;
			persistInt(value);
			notifyChanged();
		}
	}
	
	/**
	 * Maps a value to a bar position: with min 5 and max 20 the bar max is 15, and value 8 sits at
	 * progress 3.
	 */
	private int toProgress(int value) {
		return value - minValue;
	}
	
	private int toValue(int progress) {
		return minValue + progress;
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		this.valueText = (TextView) view.findViewById(R.id.value_text);
		
		this.seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		// Attached before setMax and setProgress below, so any progress change those calls cause
		// already updates the label.
		this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Shows the mapped value, not the raw progress: progress 3 with min 5 and suffix "
				// dB" reads "8 dB".
				String txt = Integer.toString(toValue(progress)) + valueSuffix;
				valueText.setText(txt);
			}
		});
		// setMax comes first so that a progress above the bar's previous max is not clamped.
		this.seekBar.setMax(toProgress(maxValue));
		this.seekBar.setProgress(toProgress(value));
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		
		if (positiveResult) {
			int pickedValue = toValue(this.seekBar.getProgress());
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
