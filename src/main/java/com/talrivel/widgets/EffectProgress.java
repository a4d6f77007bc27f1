/*
 * Drag-based progress view that maps integer progress linearly onto a float range read from the
 * same Knob attributes, and reports user drags to a ValueChangeListener. Its progress scale is
 * four times finer than the step. getValue and setValue convert between progress and the range in
 * opposite directions.
 */
package com.talrivel.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.talrivel.widgets.toast.ToastHelper;
import com.sec.jamutilities.widget.DragProgress;

public class EffectProgress extends DragProgress implements ValueWidget{
	
	private float maxValue, minValue, stepValue;
	private ValueChangeListener changeValueListener;
	private String resourceName;

	private OnDragProgressChangeListener dragListener = new OnDragProgressChangeListener(){
		
		@Override
		public void onStopTrackingTouch(DragProgress dragProgress) {
			// Called when a drag ends, whether or not the value changed.
			if (changeValueListener != null) {
				changeValueListener.onChangeFinished();
			}
		}
		
		@Override
		public void onStartTrackingTouch(DragProgress dragProgress) {

		}
		
		@Override
		public void onProgressChanged(DragProgress dragProgress, int progress, boolean fromUser) {
			if (changeValueListener != null) {
				// Only user input is reported, so setValue calls do not echo back to the listener.
				if (fromUser) {
					changeValueListener.onValueChanged(EffectProgress.this, getValue());
				}
			}
		}
	};
	
	
	public EffectProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		/** Load the configuration params for all the widgets from xml */
		TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Knob, 0, 0);
		try {
			minValue = styledAttrs.getFloat(R.styleable.Knob_sw_min, 0f);
			maxValue = styledAttrs.getFloat(R.styleable.Knob_sw_max, minValue + 128f);
			stepValue = styledAttrs.getFloat(R.styleable.Knob_sw_step, 0.1f);
		} finally {
			styledAttrs.recycle();
		}
		
		// There is no edit-mode guard as in AbstractProgressingWidget; a view without an id has no
		// name.
		resourceName = getId() == View.NO_ID ? null : getResources().getResourceName(getId()).split("/")[1];
		
		super.setOnDragProgressChangeListener(dragListener);
		// Four progress units per step: 0 to 128 with step 0.1 gives a maximum of 5120.
		super.setMax(Math.round((maxValue - minValue) * 4 / stepValue));
		
		super.setMoveValidator(DragProgress.ValidatorFactory.createIncremental(4, 5f));
		
	}

	@Override
	public String getName() {
		return this.resourceName;
	}

	public String getValue() {
		// Progress 2560 of 5120 on 0..128 gives "64.0".
		return String.valueOf(minValue + (maxValue - minValue) * super.getProgress() / super.getMax());
	}

	@Override
	public void setChangeValueListener(ValueChangeListener changeValueListener) {
		this.changeValueListener = changeValueListener;
	}

	@Override
	public void setValue(String value) {
		try {
			// Inverse of getValue, rounded to the nearest unit; non-numeric text raises
			// NumberFormatException, which shows a toast and leaves progress as it was.
			super.setProgress(Math.round((Float.valueOf(value) - minValue ) * super.getMax() / (maxValue - minValue)));
		} catch (NumberFormatException ex) {
			ToastHelper.showToast(getContext(), "Wrong value", Toast.LENGTH_SHORT);
		}
		
	}

}
