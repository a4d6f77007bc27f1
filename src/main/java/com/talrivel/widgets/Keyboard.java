package com.talrivel.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * On-screen piano of five octaves from C2. A strip along its top scrolls it sideways; a key
 * pressed sends a note on, released a note off, through its MIDI controller. No more keys sound at
 * once than the maximum polyphony.
 */
public class Keyboard extends View {
	/**
	 * MIDI note 36, C2.
	 */
	private static final int FIRST_NOTE = 36;
	private static final int OCTAVES = 5;
	/**
	 * 36 white keys: seven per octave plus the top C, which is note 96.
	 */
	private static final int WHITE_KEYS = OCTAVES * 7 + 1;
	/** Semitones of the white keys within an octave, C to B. */
	private static final int[] WHITE_STEPS = {0, 2, 4, 5, 7, 9, 11};
	/** Share of the height taken by the swipe strip, and of the keys' height by black keys. */
	private static final float STRIP_SHARE = 0.2f;
	private static final float BLACK_SHARE = 0.6f;

	private final float whiteKeyWidth;
	private final Paint whitePaint = paint(Color.WHITE);
	private final Paint whitePressedPaint = paint(Color.rgb(144, 202, 249));
	private final Paint blackPaint = paint(Color.BLACK);
	private final Paint blackPressedPaint = paint(Color.rgb(21, 101, 192));
	private final Paint linePaint = paint(Color.DKGRAY);
	private final Paint stripPaint = paint(Color.rgb(60, 60, 60));
	private final Paint labelPaint = paint(Color.WHITE);
	private final String swipeLabel;

	/** The note held by each touching pointer, by pointer id. */
	private final SparseIntArray heldNotes = new SparseIntArray();
	private MidiNoteSender midiController;
	private int maxPolyphony = 4;
	private int defaultScrollX;
	private int swipePointer = -1;
	private float swipeLastX;

	private static Paint paint(int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		return paint;
	}

	public Keyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// White keys are 40 dp wide, so the keyboard is 1440 dp wide in all.
		whiteKeyWidth = 40 * density;
		labelPaint.setTextSize(14 * density);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		swipeLabel = getResources().getString(R.string.swipe_here);
	}

	public void setMIDIController(MidiNoteSender midiController) {
		this.midiController = midiController;
	}

	public void setMaxPolyphony(int maxPolyphony) {
		this.maxPolyphony = maxPolyphony;
	}

	/**
	 * Scrolls to the given position, at once if the keyboard is laid out, else when it is.
	 */
	public void setDefaultScrollX(int scrollX) {
		defaultScrollX = scrollX;
		// Before layout the width is 0, and onSizeChanged applies the scroll later.
		if (getWidth() > 0) {
			scrollTo(clampScroll(scrollX), 0);
		}
	}

	/** Sends a note off for every held key. */
	public void releaseAll() {
		// Goes backwards because release removes entries as it runs.
		for (int i = heldNotes.size() - 1; i >= 0; i--) {
			release(heldNotes.keyAt(i));
		}
	}

	private int clampScroll(float scrollX) {
		// The largest scroll. It is 0 when the view is wider than all the keys.
		float max = Math.max(0, WHITE_KEYS * whiteKeyWidth - getWidth());
		return Math.round(Math.max(0, Math.min(max, scrollX)));
	}

	private static int whiteNote(int index) {
		// For example, index 9 is octave 1, step 2 (E): 36 + 12 + 4 = 52.
		return FIRST_NOTE + 12 * (index / 7) + WHITE_STEPS[index % 7];
	}

	/** A black key lies right of every white key but E and B, and the last C. */
	private static boolean hasBlackRight(int index) {
		int step = index % 7;
		// Step 2 is E and step 6 is B. Index 35, the top C, has no key to its right.
		return index < WHITE_KEYS - 1 && step != 2 && step != 6;
	}

	private float stripHeight() {
		return getHeight() * STRIP_SHARE;
	}

	private float blackBottom() {
		// With a height of 100: the strip takes 20, and black keys end at 20 + 80 * 0.6 = 68.
		return stripHeight() + (getHeight() - stripHeight()) * BLACK_SHARE;
	}

	/** The note under a point of the view, or -1 outside the keys. */
	private int noteAt(float x, float y) {
		// Touches arrive in view coordinates, and the scroll maps them to key positions.
		float contentX = x + getScrollX();
		if (y < stripHeight() || contentX < 0 || contentX >= WHITE_KEYS * whiteKeyWidth) {
			return -1;
		}
		int index = (int) (contentX / whiteKeyWidth);
		if (y < blackBottom()) {
			float within = contentX - index * whiteKeyWidth;
			// A black key is 0.6 of a white key wide and centred on the boundary, so it covers the
			// outer 30% of the white key on each side. This matches onDraw.
			if (within > whiteKeyWidth * 0.7f && hasBlackRight(index)) {
				return whiteNote(index) + 1;
			}
			if (within < whiteKeyWidth * 0.3f && index > 0 && hasBlackRight(index - 1)) {
				return whiteNote(index) - 1;
			}
		}
		return whiteNote(index);
	}

	private boolean isHeld(int note) {
		return heldNotes.indexOfValue(note) >= 0;
	}

	private void press(int pointer, int note) {
		// No note for a touch off the keys, for a note another pointer already holds, or when
		// polyphony is full. Such a pointer is not recorded, so lifting it sends nothing.
		if (note < 0 || isHeld(note) || heldNotes.size() >= maxPolyphony) {
			return;
		}
		heldNotes.put(pointer, note);
		if (midiController != null) {
			midiController.sendNoteOn(note);
		}
		invalidate();
	}

	private void release(int pointer) {
		int index = heldNotes.indexOfKey(pointer);
		if (index < 0) {
			return;
		}
		int note = heldNotes.valueAt(index);
		heldNotes.removeAt(index);
		if (midiController != null) {
			midiController.sendNoteOff(note);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = event.getActionIndex();
		int pointer = event.getPointerId(index);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// A touch that starts in the strip scrolls and plays no key. There is one swipe
				// pointer, and a newer one replaces it.
				if (event.getY(index) < stripHeight()) {
					swipePointer = pointer;
					swipeLastX = event.getX(index);
				} else {
					// The key is chosen on touch down only. Sliding a finger does not change its
					// note.
					press(pointer, noteAt(event.getX(index), event.getY(index)));
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int swipeIndex = event.findPointerIndex(swipePointer);
				if (swipeIndex >= 0) {
					float x = event.getX(swipeIndex);
					// The keys follow the finger: dragging 10 px to the right lowers scrollX by
					// 10, within the clamp.
					scrollTo(clampScroll(getScrollX() - (x - swipeLastX)), 0);
					swipeLastX = x;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				if (pointer == swipePointer) {
					swipePointer = -1;
				} else {
					release(pointer);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				swipePointer = -1;
				// Cancel sends a note off for every held key, so no note keeps sounding.
				releaseAll();
				break;
		}
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The largest scroll depends on the width, so it is clamped again on every resize.
		scrollTo(clampScroll(defaultScrollX), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float top = stripHeight();
		float bottom = getHeight();
		for (int i = 0; i < WHITE_KEYS; i++) {
			float left = i * whiteKeyWidth;
			canvas.drawRect(left, top, left + whiteKeyWidth, bottom,
					isHeld(whiteNote(i)) ? whitePressedPaint : whitePaint);
			canvas.drawLine(left, top, left, bottom, linePaint);
		}
		float blackWidth = whiteKeyWidth * 0.6f;
		for (int i = 0; i < WHITE_KEYS; i++) {
			if (hasBlackRight(i)) {
				float left = (i + 1) * whiteKeyWidth - blackWidth / 2;
				// Centred on the boundary to the next white key.
				canvas.drawRect(left, top, left + blackWidth, blackBottom(),
						isHeld(whiteNote(i) + 1) ? blackPressedPaint : blackPaint);
			}
		}
		float scrollX = getScrollX();
		// Drawn at scrollX, so the strip stays put on screen while the keys scroll.
		canvas.drawRect(scrollX, 0, scrollX + getWidth(), top, stripPaint);
		// Half the strip height plus a third of the text size puts the label's baseline near the
		// strip's middle.
		canvas.drawText(swipeLabel, scrollX + getWidth() / 2f, top / 2 + labelPaint.getTextSize() / 3, labelPaint);
	}
}
