package com.talrivel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

/**
 * Seek bar variant; its layout must supply a SeekBar as knob and a KnobEditText as value.
 */
public class EffectSeekBar extends AbstractProgressingWidget{
	
	private final KnobEditText valueEditText;
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		
		/* Notification that the progress level has changed. Clients can use the fromUser parameter 
		 * to distinguish user-initiated changes from those that occurred programmatically.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (changeValueListener != null) {
				if (fromUser) {
					changeValueListener.onValueChanged(EffectSeekBar.this, formatProgress(progress));
				}				
				
			}
			// Runs for programmatic changes too, so the text always follows the bar.
			updateValueText();
		}
		
		/* Notification that the user has started a touch gesture. */
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}
		
		/* Notification that the user has finished a touch gesture. */
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (changeValueListener != null) {
				changeValueListener.onChangeFinished();
			}
		}
	};

	public EffectSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		/* Sets the listener to be called when the progress level changes. */
		((SeekBar) progressBar).setOnSeekBarChangeListener(seekBarListener);
		// Fails with ClassCastException if the layout's value view is another TextView type.
		valueEditText = (KnobEditText) valueView;

		// Replaces the focus listener set by the parent constructor, so leaving the field applies
		// the text at once instead of waiting for Done.
		valueEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// If we lost focus and we don't have any text, set default value
				if (hasFocus == false && valueEditText.getText().length() == 0) {

					// An empty field is refilled with the raw value, not the formatted display
					// text.
					valueEditText.setText(getValue());
				// Or set the new value 
				} else if (hasFocus == false && !valueEditText.getText().toString().equals(getValue())) {
					setValue( normalizeValue(valueEditText.getText().toString()) );
				}
			}
		});
		
	}

	@Override
	View createView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attached to this view, so the returned view is this widget and lookups search its
		// children.
		return inflater.inflate(R.layout.effect_seek, this, true);
	}

}
