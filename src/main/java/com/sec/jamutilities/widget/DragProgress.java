/*
 * Turns drag gestures into stepped changes of a progress bar whose public getters and setters work
 * in whole units. Touch events pass through touchListener to a MoveValidator, which turns movement
 * into incrementBy calls. Every change is then snapped to the step, clamped to the range and
 * applied by setSuperProgress, which may also set the secondary progress. Unless a custom
 * validator was given, any change of min, max or step rebuilds the default validator.
 */
package com.sec.jamutilities.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.sec.jamutilities.R;

/**
 * Progress bar whose value is changed by dragging over it.
 * Values are stored internally scaled by 100; the secondary progress can
 * optionally follow the primary progress.
 */
public class DragProgress extends ProgressBar {

	public interface OnDragProgressChangeListener {
		void onProgressChanged(DragProgress touchProgress, int progress, boolean fromUser);
		void onStartTrackingTouch(DragProgress touchProgress);
		void onStopTrackingTouch(DragProgress touchProgress);
	}
	public interface MoveValidator {

		void pointMoved(float deltaX, float deltaY, DragProgress touchProgress);
		void reset();
		
	}
	
	public static class ValidatorFactory {

		/**
		 * Adds up drag distance along the dominant axis, with y negated so an upward drag counts
		 * as positive, and emits only whole steps. With step 1 and pointsPerStep 25, three moves
		 * of 10 give sums of 10, 20 and 30; only the third changes the step count from 0 to 1,
		 * calling incrementBy(1). Dragging back below 25 afterwards calls incrementBy(-1).
		 */
		public static MoveValidator createIncremental(final int step, final float pointsPerStep) {
			return new MoveValidator() {

				float moveSum = 0;
				int lastStep = 0;

				@Override
				public void pointMoved(float deltaX, float deltaY, DragProgress touchProgress) {

					deltaY = -1.0f * deltaY;
					float actDelta = Math.abs(deltaX) > Math.abs(deltaY) ? deltaX : deltaY;

					moveSum+=actDelta;
					//normalized delta to step size

					int actSteps = (int)(moveSum/ pointsPerStep);

					// Only the change since the last emitted step count is applied, so steps
					// already applied are never applied twice.
					if(actSteps != lastStep){
						
						touchProgress.incrementBy((actSteps-lastStep)*step);

						lastStep = actSteps;
					}
				}
				
				@Override
				public void reset(){
					moveSum = 0;
					lastStep = 0;					
				}
			};
		}
	}
	
	private OnDragProgressChangeListener listener;
	private boolean hasCustomValidator = false;
	private int minValue = 0;
	private int maxValue = 10 * 1000;
	private int stepValue = 100;
	private int mode;
	private boolean autoSecondaryProgress;
	private float secondaryProgressRatio;
	private boolean reverseSecondaryProgress;
	/**
	 * True between touch down and touch up or cancel, and passed to listeners as fromUser.
	 */
	private volatile boolean touching = false;
	/**
	 * Scaled span; the underlying bar runs from 0 to this value, so its progress is an offset from
	 * minValue.
	 */
	private int range = maxValue - minValue;
	
	private MoveValidator moveValidator;

	public DragProgress(final Context context, AttributeSet attrs) {
		super(context, attrs);

		// Read before setMin/setMax, which overwrite the ProgressBar max. The ProgressBar
		// constructor has already set it through this class's setMax, scaled by 100.
		int progressBarMax = super.getMax() / 100;

		TypedArray progressBarAttrs = context.getTheme().obtainStyledAttributes(
				attrs,	R.styleable.DragProgress,0, 0);

		try {

			setMin(progressBarAttrs.getInt(R.styleable.DragProgress_min, 0));
			setMax(progressBarAttrs.getInt(R.styleable.DragProgress_max, progressBarMax));
			setStep(progressBarAttrs.getInt(R.styleable.DragProgress_step, 1));

			secondaryProgressRatio = progressBarAttrs.getFloat(R.styleable.DragProgress_secondary_progress_ratio, 0.0f);
			mode = progressBarAttrs.getInt(R.styleable.DragProgress_mode, 1);
			reverseSecondaryProgress = progressBarAttrs.getBoolean(R.styleable.DragProgress_sec_progress_reverse_count, false);
			autoSecondaryProgress = progressBarAttrs.getBoolean(R.styleable.DragProgress_auto_sec_progress, false);

		} finally {
			progressBarAttrs.recycle();
		}

		moveValidator = createDefaultValidator();
		setSuperProgress(super.getProgress());
		setProgressDrawable(getProgressDrawable().mutate());
	}

	/**
	 * Takes a scaled absolute value and returns its offset from minValue, rounded toward zero to a
	 * multiple of stepValue. With min 0 and step 500, 1234 gives 1000. An offset of -150 with step
	 * 100 gives -100, which the caller's clamp then turns into 0.
	 */
	private int snapToStep(int proposed) {
		int normalized = proposed - minValue;         //normalize the proposed value to the minValue

		if (stepValue == 0) {
			stepValue = 1;
		}
		int snapped = normalized - (normalized % stepValue);
		return snapped;
	}

	/**
	 * Picks a default so that dragging about 250 points crosses the whole unscaled span. For a
	 * span of 1000, ceil(log10 1000) is 3, reduced to 1, so dragStep is 10 and pointsPerStep is
	 * 250 / 1000 * 10 = 2.5. For a span of 50 the power becomes 0, giving dragStep 1 every 5
	 * points.
	 */
	private MoveValidator createDefaultValidator() {
		//the drag step is a power of ten derived from the order of magnitude of the range
		int powerOfTen =  (int) Math.ceil(Math.log10(Math.abs(maxValue / 100 - minValue /100 )));

		if (powerOfTen >=2) {
			powerOfTen = powerOfTen - 2;
		} else if (powerOfTen == 1) {
			powerOfTen = powerOfTen - 1;
		}

		// Never finer than the widget's own step, which would truncate each drag step to nothing.
		int dragStep = Math.max((int) Math.pow(10, powerOfTen), this.stepValue / 100);
		float pointsPerStep = 250.0f / Math.abs(maxValue / 100 - minValue /100) * dragStep;

		return ValidatorFactory.createIncremental(dragStep,pointsPerStep);

	}

	/**
	 * Turns a bar offset into a scaled absolute value: with min 2 (200 scaled) and offset 300 it
	 * gives 500, which getProgress reports as 5.
	 */
	private int toRawProgress(int progress) {
		return minValue + (progress);
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		private float initX;
		private float initY;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touching = true;
					initX = event.getX();
					initY = event.getY();

					if (listener != null) {
						listener.onStartTrackingTouch(DragProgress.this);
					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					initX = initY = 0;
					touching = false;
					setPressed(false);
					if (listener != null) {
						listener.onStopTrackingTouch(DragProgress.this);
					}
					// Drops the validator's partial movement so the next gesture starts counting
					// from zero.
					moveValidator.reset();

					break;

				case MotionEvent.ACTION_MOVE:
					touching = true;
					// Deltas are measured from the previous move event, because the anchor is
					// moved right after this call.
					moveValidator.pointMoved(event.getX() - initX,  event.getY() - initY, DragProgress.this);

					initX = event.getX();
					initY = event.getY();

					setPressed(true);
					Log.d("DRAGPROGRESS", String.format("dragprogresspar x %f y %f", initX, initY));
					break;
			}

			return true;
		}
	};

	private void setProgressAndNotify(int proposedProgress) {

		// Kept within the bar, as the bar keeps it, so a change past either end is none.
		int newProgress = Math.max(0, Math.min(range, snapToStep(proposedProgress)));
		// Listeners are notified only on a real change; fromUser is true while a touch is in
		// progress.
		if (newProgress != super.getProgress()) {
			setSuperProgress(newProgress);

			if (listener != null) {
				listener.onProgressChanged(DragProgress.this, getProgress(), touching);
			}
		}
	}

	/**
	 * Applies a bar offset and, only when auto secondary progress is on and mode is 1, derives the
	 * secondary progress from it. Forward with ratio 0.5, offset 4000 gives 2000, capped at range
	 * times ratio. Reverse with range 10000, offset 4000 gives 8000, floored at range times (1 -
	 * ratio), here 5000.
	 */
	private void setSuperProgress(int newProgress) {
		super.setProgress(newProgress);

		int newSecondary;

		if (autoSecondaryProgress) {
			switch(mode){
				case 1:
					if (!reverseSecondaryProgress) {
						//Count towards the max from 0
						newSecondary = (int) (newProgress * secondaryProgressRatio);

						if (newSecondary > range * secondaryProgressRatio) {

							newSecondary = (int) (range * secondaryProgressRatio);
						}

						super.setSecondaryProgress(newSecondary);

					} else {
						//Count towards 0 from maxValue
						newSecondary = (int) (range - newProgress * secondaryProgressRatio);

						if (newSecondary < range * (1 - secondaryProgressRatio)) {
							newSecondary = (int) (range * (1 - secondaryProgressRatio));
						}

						super.setSecondaryProgress(newSecondary);
					}
			}
		}




	}

	/**
	 * Goes down one step; at the bottom the clamp leaves the offset unchanged, so no listener call
	 * is made.
	 */
	public void deIncrement() {
		setProgressAndNotify(toRawProgress(super.getProgress()) - stepValue);
	}

	@Override
	public int getMax(){
		return maxValue /100 ;
	}

	@Override
	public int getMin() {
		return minValue / 100;
	}

	@Override
	public synchronized int getProgress() {
		// The bar holds an offset, so minValue is added back before unscaling; integer division
		// drops any fraction of a unit.
		return toRawProgress(super.getProgress()) / 100;
	}

	public void increment() {
		setProgressAndNotify(toRawProgress(super.getProgress()) + stepValue);
	}

	/**
	 * Takes whole units and rounds the scaled amount toward zero to a whole step: with step 5
	 * (500), incrementBy(7) adds 500 and incrementBy(3) adds nothing.
	 */
	public void incrementBy(int amount) {
		amount = amount * 100;
		setProgressAndNotify(toRawProgress(super.getProgress()) + (amount - (amount % stepValue)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		return isEnabled() ? touchListener.onTouch(this, event) : false;
	}

	@Deprecated
	public void setControllView(View controlView) {

	}

	@Override
	public synchronized void setMax(int max) {
		this.maxValue = max * 100;
		range = maxValue - minValue;
		super.setMax(range);
		if (!hasCustomValidator) {
			moveValidator = createDefaultValidator();
		}
	}

	@Override
	public void setMin(int min) {
		this.minValue = min * 100;
		range = maxValue - minValue;
		super.setMax(maxValue - minValue);

		if (!hasCustomValidator) {
			moveValidator = createDefaultValidator();
		}
	}

	public void setMoveValidator(MoveValidator validator) {
		if (validator != null) {
			this.moveValidator = validator;
		} else {
			moveValidator = createDefaultValidator();
		}

		// A null validator restores the default and lets later min, max or step changes rebuild
		// it.
		hasCustomValidator = validator != null;
	}

	public void setOnDragProgressChangeListener(OnDragProgressChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public synchronized void setProgress(int progress){
		progress = progress * 100; //internal values are scaled by 100
		this.setProgressAndNotify(progress);
	}

	public void setStep(int step) {
		// Zero becomes a step of 1 and a negative step is made positive, so setStep(-2) stores
		// 200.
		if (step == 0) {
			stepValue = 100;
		} else {
			stepValue = Math.abs(step * 100);
		}
		if (!hasCustomValidator) {
			moveValidator = createDefaultValidator();
		}
	}
}
