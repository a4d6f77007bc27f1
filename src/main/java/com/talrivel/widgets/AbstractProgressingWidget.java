/*
 * Base view that maps a string value onto an integer progress bar and back, and keeps a text field
 * in step with it. The constructor reads XML attributes into a WidgetConfig. The config's range
 * and step set the bar's maximum, and its mapping type chooses linear or exponential conversion.
 * Setting a value converts it to progress and refreshes the text, and reading a value converts the
 * bar's progress back. Typed text passes through normalizeValue, which strips the unit, undoes the
 * display divider and rewrites the number with a dot separator before it is parsed.
 */
package com.talrivel.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivel.widgets.toast.ToastHelper;
import com.samsung.android.jamutilities.logger.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;

public abstract class AbstractProgressingWidget extends RelativeLayout implements ValueWidget {
	
	/**
	 * Codes are matched exactly against the lowercased sw_type attribute; any other string makes
	 * fromCode throw, which fails the widget's construction.
	 */
	private enum MappingType {
		LINEAR("lin"), EXPONENTIAL("exp"), LOGARITHMIC("log");
		
		public final String code;
		
		private MappingType(String code) {
			this.code = code;
		}
		
		public static MappingType fromCode(String code) {
			if (LINEAR.code.equals(code)) {
				return LINEAR;
			}
			else if (EXPONENTIAL.code.equals(code)) {
				return EXPONENTIAL;
			}
			else if (LOGARITHMIC.code.equals(code)) {
				return LOGARITHMIC;
			}
			else {
				throw new IllegalArgumentException("Unknown mapping " + code);
			}
			
		}
	}
	
	/**
	 * Inner, non-static class: its display helpers read the enclosing widget's usingValueToast,
	 * valueDivider and valueUnit, so it only exists for a widget instance.
	 */
	public class WidgetConfig {
		public float minValue;
		public float maxValue;
		public float stepValue;
		public MappingType mappingType;
		
		public WidgetConfig(TypedArray styledAttrs) {
			this.readAttributes(styledAttrs);
		}
		
		 /**
		  * Divides only when value toasts are on and a positive divider is set; the default of -1
		  * leaves the value as it is.
		  */
		 private Float applyDivider(Float value) {
			 return (usingValueToast && valueDivider>0) ?  value/valueDivider : value;
		}
		 private String appendUnit(String value) {
			 return (usingValueToast && !TextUtils.isEmpty(valueUnit)) ? value +  " " + valueUnit : value;
		}
		 
		private void readAttributes(TypedArray styledAttrs) {
			minValue = styledAttrs.getFloat(R.styleable.Knob_sw_min, 0f);
			// The default maximum depends on the minimum just read, so these reads must stay in
			// this order.
			maxValue = styledAttrs.getFloat(R.styleable.Knob_sw_max, minValue + 128f);
			stepValue = styledAttrs.getFloat(R.styleable.Knob_sw_step, 0.1f);

			String type = styledAttrs.getString(R.styleable.Knob_sw_type);
			if (type == null) {
				type = MappingType.LINEAR.code;
			}
			type = type.toLowerCase();
			mappingType = MappingType.fromCode(type);
		}
		
		 /**
		  * Extra display digits the divider adds: with step 1 and divider 10, (int)1 is 1, 10 > 1,
		  * and 1f/10 prints as "0.1", whose length minus the leading "0." gives 1.
		  */
		 private int fractionDigits(){
	        if (usingValueToast && valueDivider>0 && valueDivider > (int)stepValue) {
	                 return String.valueOf(stepValue/valueDivider).length() - 2;
	            }
	        return 0;
		}
		
		/**
		 * Used as the progress bar's maximum, so each progress unit is one step; 0 to 128 with
		 * step 0.1 gives 1280.
		 */
		public int stepCount() {
			return Math.round((maxValue - minValue) / stepValue);
		}
		
		public int valueToProgress(String value, int maxProgress) {
			int progress;
			switch (mappingType) {
			case LINEAR:
				progress = linearToProgress(value, maxProgress);
				break;
			case EXPONENTIAL:
				progress = exponentialToProgress(value, maxProgress);
				break;
			case LOGARITHMIC:
				throw new RuntimeException("Mapping type " + MappingType.LOGARITHMIC + " not supported");
			default:
				throw new RuntimeException("This shouldn't happen");
			}
			return progress;
		}
		
		public String progressToValue(int progress, int maxProgress) {
			String value;
			switch (mappingType) {
			case LINEAR:
				value = linearToValue(progress, maxProgress);
				break;
			case EXPONENTIAL:
				value = exponentialToValue(progress, maxProgress);
				break;
			case LOGARITHMIC:
				throw new RuntimeException("Mapping type " + MappingType.LOGARITHMIC + " not supported");
			default:
				throw new RuntimeException("This shouldn't happen");
			}
			return value;
		}

		public int linearToProgress(String value, int maxProgress) {
			// Maps the range onto 0..maxProgress: value "64" in 0..128 with maxProgress 1280 gives
			// 64 * 1280 / 128 = 640. Non-numeric text makes Float.valueOf throw
			// NumberFormatException, which setValue catches.
			return Math.round((Float.valueOf(value) - minValue) * maxProgress / (maxValue - minValue));
		}

		public String linearToValue(int progress, int maxProgress) {
			// Inverse of linearToProgress in float arithmetic, so progress 640 of 1280 on 0..128
			// yields "64.0".
			return String.valueOf(minValue + (maxValue - minValue) * progress / maxProgress);
		}

		public int exponentialToProgress(String value, int maxProgress) {
			double offset = 0.0;
			double smallest = Math.min(this.minValue, this.maxValue);
			// Logarithms need positive bounds, so a range reaching zero or below is shifted until
			// its smallest end is 1: for 0..128 the offset is 1 and the bounds become 1 and 129.
			if (smallest <= 0.0) {
				offset = -smallest + 1.0;
			}
			double minimum = this.minValue + offset;
			double maximum = this.maxValue + offset;
			// factor and scale make scale * exp(factor * p) run from minimum at p = 0 to maximum
			// at p = maxProgress; for bounds 1..129 the scale is 1 and the factor is ln(129) /
			// maxProgress.
			double factor = Math.log(minimum / maximum) / -maxProgress;
			double scale = maximum / Math.exp(factor * maxProgress);
			// Inverse of exponentialToValue: with 0..128 and maxProgress 1280, value 64 becomes
			// ln(65) / factor, about 1100, so mid-range values sit high on the bar.
			int progress    = (int) Math.round(Math.log((offset + Double.valueOf(value)) / scale) / factor);
			return progress;
		}

		public String exponentialToValue(int progress, int maxProgress) {
			double offset = 0.0;
			double smallest = Math.min(this.minValue, this.maxValue);
			if (smallest <= 0.0) {
				offset = -smallest + 1.0;
			}
			double minimum = this.minValue + offset;
			double maximum = this.maxValue + offset;
			double factor = Math.log(minimum / maximum) / -maxProgress;
			double scale = maximum / Math.exp(factor * maxProgress);
			// Subtracts the offset again, so progress 0 gives minValue and maxProgress gives
			// maxValue, up to rounding.
			double result = scale * Math.exp(factor * progress) - offset;			
			return String.valueOf(result);
		}
		
		 /**
		  * Shows as many fraction digits as the step has, plus those the divider adds: step 0.1
		  * gives 3 - 1 - 1 = 1 digit, and a whole step gives 0. With step 1, divider 10 and unit
		  * "dB", value 25 shows as "2.5 dB" in the default locale, without grouping.
		  */
		 CharSequence formatForDisplay(int progress, int maxProgress){
		        String value = progressToValue(progress, maxProgress);
		        float step = stepValue - (int)stepValue;
		        String stepString = String.valueOf(stepValue);
		        int displayedDigits = ((step == 0f)?0:stepString.length()-stepString.indexOf('.')-1);
		        displayedDigits = displayedDigits + fractionDigits();
		        NumberFormat nf = NumberFormat.getInstance();
		        nf.setMinimumFractionDigits(displayedDigits);
		        nf.setMaximumFractionDigits(displayedDigits);
		        nf.setGroupingUsed(false);
		        return appendUnit(nf.format(applyDivider(Float.valueOf(value))));
		    }
		
	}
	
	protected TextView labelView;
	protected TextView valueView;
	protected ValueChangeListener changeValueListener;
	protected String labelText;
	protected String labelColor;
	protected String resourceName;
	protected ProgressBar progressBar;
	protected boolean usingValueToast = false;
	protected WidgetConfig widgetConfig;
	private String valueUnit = null;
	/**
	 * Read from the value_divider attribute; -1 means no divider, and only values above zero are
	 * applied.
	 */
	private int valueDivider = -1;
	/**
	 * Holds text saved when the field lost focus, before that listener overwrote it with the
	 * formatted value, so the Done action can still apply what was typed.
	 */
	private String typedText;
	
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
	}
	
	/**
	 * createView runs inside this constructor, before any subclass field initializers, so it
	 * cannot use subclass fields and must return views with the ids knob, label and value.
	 */
	public AbstractProgressingWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		View created = createView(context);
		
		progressBar = (ProgressBar) created.findViewById(R.id.knob);
		labelView = (TextView) created.findViewById(R.id.label);
		valueView = (TextView) created.findViewById(R.id.value);

		/** Load the configuration params for all the widgets from xml */
		TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Knob, 0, 0);
		try {
			this.labelText = styledAttrs.getString(R.styleable.Knob_sw_label);
			this.labelColor = styledAttrs.getString(R.styleable.Knob_sw_label_color);
			this.usingValueToast = styledAttrs.getBoolean(R.styleable.Knob_using_value_toast, false);
			this.valueUnit = styledAttrs.getString(R.styleable.Knob_value_unit);
			this.valueDivider = styledAttrs.getInteger(R.styleable.Knob_value_divider, -1);
			
			// Built while the TypedArray is still open; setWidgetConfig then sets the bar maximum
			// from the step count.
			this.setWidgetConfig(new WidgetConfig(styledAttrs));
		} finally {
			styledAttrs.recycle();
		}

		// The layout editor has no real id to look up, so the name is only resolved at run time;
		// a view without an id has no name.
		if (this.isInEditMode() == false && getId() != View.NO_ID) {
			// getResourceName returns package:type/entry, so the part after the slash is the bare
			// id name that getName reports.
			resourceName = getResources().getResourceName(getId()).split("/")[1];
		}
		
		labelView.setText(this.labelText);
		if (labelColor != null) {
			// Color.parseColor throws IllegalArgumentException for text it cannot parse, which
			// fails construction.
			labelView.setTextColor(Color.parseColor(labelColor));
		}

		this.changeValueListener = null;

		valueView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either the IME Done action or an Enter key-down commits the text.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event!=null && event.getAction()== KeyEvent.ACTION_DOWN && event.getKeyCode()== (KeyEvent.KEYCODE_ENTER))) {
					// Text saved by an earlier focus loss wins, because that listener has already
					// replaced the field's contents with the formatted value.
					String knobValue = (typedText != null) ? typedText : v.getText().toString();
					valueView.clearFocus();
					Log.d("Knob","knobValue " + knobValue);
					// Normalizing first undoes the unit, the divider and the locale separator;
					// setValue then reformats the field.
					setValue( normalizeValue(knobValue) );
					hideKeyboard();
					// The listener gets the value converted back from progress, not the typed
					// text, so step rounding is reflected.
					changeValueListener.onValueChanged(AbstractProgressingWidget.this, getValue());
					// Cleared last because clearFocus above runs the focus listener, which may
					// have stored the text again.
					typedText = null;
				}
				return true;
			}
		});
		
		valueView.setOnFocusChangeListener(new OnFocusChangeListener() {	
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus loss an empty field is refilled from the bar, while edited text is kept
				// in typedText and the field shows the current value until Done applies it.
				if(hasFocus==false){	
					CharSequence actualText = valueView.getText();
					if(actualText.length()==0)
						updateValueText();
					else if(!actualText.toString().equals(getValue())){
						typedText = actualText.toString();
						updateValueText();
					}
					hideKeyboard();
				}
			}
		});
		
		
	}

	abstract View createView(Context context);
	
	protected String formatProgress(int progress) {
		return this.widgetConfig.progressToValue(progress, this.progressBar.getMax());
	}	
	
	/**
	 * With toasts on, unit "dB" and divider 10, "2.5 dB" loses its unit, is parsed as 2.5,
	 * multiplied to 25 and rewritten as "25". Unparsable input is logged and returned unchanged,
	 * so setValue reports it.
	 */
	protected String normalizeValue(String givenValue){
		if ( usingValueToast && !TextUtils.isEmpty(valueUnit) && givenValue.endsWith(" " + valueUnit)) {
			givenValue = givenValue.substring(0, givenValue.lastIndexOf(" " + valueUnit));
		}
		
		if ( usingValueToast && valueDivider > 0){
			try{
			// Read and written in the default locale, as the field shows it and as parsed below.
			DecimalFormat localFormat = new DecimalFormat();
			givenValue = localFormat.format(localFormat.parse(givenValue).doubleValue()*valueDivider);
			}catch(ParseException e){
				Log.d("Widget","Wrong numeric, unable to convert value=" + givenValue);
				
			}
		}
		// Parses with the default locale's separator and writes with '.' and no grouping, because
		// Float.valueOf in the mapping accepts only a dot.
		DecimalFormat localeFormat = new DecimalFormat();
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		DecimalFormat dotFormat = new DecimalFormat();
		dotFormat.setDecimalFormatSymbols(symbols);
		dotFormat.setGroupingUsed(false);
		try
		{
		givenValue = dotFormat.format(localeFormat.parse(givenValue).doubleValue());
		}
		catch(ParseException e)
		{
			Log.d("Widget","Converting string with expected number value for proper decimal format failed because of wrong value " + givenValue);
		}
		return givenValue;
	}
	
	protected void updateValueText() {
		if (valueView.getVisibility() != View.VISIBLE) {
			return;
		}
		
		valueView.setText(this.widgetConfig.formatForDisplay(this.progressBar.getProgress(), this.progressBar.getMax()));
	}

	public ValueChangeListener getChangeValueListener() {
		return changeValueListener;
	}

	public String getLabel() {
		return labelText;
	}

	@Override
	public String getName() {
		return resourceName;
	}

	/**
	 * Returns value of progress
	 * 
	 * @return value of progress
	 */
	public String getValue() {
		// Derived from progress each time, so it is the stepped value, not the text last set.
		return formatProgress(this.progressBar.getProgress());
	}

	public WidgetConfig getWidgetConfig() {
		return widgetConfig;
	}

	@Override
	public void setChangeValueListener(ValueChangeListener changeValueListener) {
		this.changeValueListener = changeValueListener;
	}

	/**
	 * Set progress for this widget from string value
	 */
	@Override
	public void setValue(String value) {
		try {
			// A NumberFormatException from the conversion shows a toast instead, and the finally
			// block refreshes the text either way, so bad input is replaced by the current value.
			this.progressBar.setProgress(this.widgetConfig.valueToProgress(value, this.progressBar.getMax()));
		} catch (NumberFormatException ex) {
			ToastHelper.showToast(getContext(), "Wrong value", Toast.LENGTH_SHORT);
		} finally {
			updateValueText();
		}
	}

	/**
	 * Keeps the current value across a config change: the value is read with the old config, the
	 * maximum is reset from the new step count, and then the value is set again. In the
	 * constructor there is no old config, so nothing is restored.
	 */
	public void setWidgetConfig(WidgetConfig widgetConfig) {
		String value = null;
		if (this.widgetConfig != null )
			value = getValue();
		
		this.widgetConfig = widgetConfig;
		
		this.progressBar.setMax(this.widgetConfig.stepCount());
		
		if (value != null) {
			setValue(value);
		}
	}
	
}
