package com.talrivel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sec.jamutilities.widget.DragProgress;

/**
 * Knob variant; its layout supplies a DragProgress as knob, changed by dragging over it, and a
 * KnobEditText as value.
 */
public class Knob extends AbstractProgressingWidget {

	private DragProgress.OnDragProgressChangeListener dragListener = new DragProgress.OnDragProgressChangeListener() {

		@Override
		public void onProgressChanged(DragProgress dragProgress, int progress, boolean fromUser) {
			// Only user drags reach the listener, so a value set in code is not reported back. The
			// text below is updated in both cases.
			if (changeValueListener != null && fromUser) {
				changeValueListener.onValueChanged(Knob.this, formatProgress(progress));
			}
			// Runs for programmatic changes too, so the text always follows the knob.
			updateValueText();
		}

		@Override
		public void onStartTrackingTouch(DragProgress dragProgress) {

		}

		@Override
		public void onStopTrackingTouch(DragProgress dragProgress) {
			// Called at the end of every drag, even one that changed nothing.
			if (changeValueListener != null) {
				changeValueListener.onChangeFinished();
			}
		}
	};

	public Knob(Context context, AttributeSet attrs) {
		// The knob layout has to supply a DragProgress as the progress bar, or this cast throws.
		super(context, attrs);
		((DragProgress) progressBar).setOnDragProgressChangeListener(dragListener);
	}

	@Override
	View createView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.knob, this, true);
	}

	/**
	 * Hands the view that takes the knob's drags on to its DragProgress.
	 */
	public void setControlView(View controlView) {
		((DragProgress) progressBar).setControllView(controlView);
	}

	/**
	 * Ends typing into the value field: the field shows the knob's value again and the soft
	 * keyboard is hidden.
	 */
	public void hideKeyboard() {
		// Clearing focus comes before hiding the keyboard and ends the typing.
		valueView.clearFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(valueView.getWindowToken(), 0);
	}
}
