/*
 * Tests the custom value widgets. Each one reports changes as strings to a listener that records
 * them in values, keeps its value inside its range and step, and accepts typed or set values.
 * attrs builds the attribute set a layout would give, always with an id. show puts a widget in the
 * activity and idles so it is laid out before drag reads its width, and touch and drag send
 * single-pointer gestures. Covered widgets include sliders, toggles, choice widgets, seek bars,
 * knobs, the flipper and a text field with a default.
 */
package com.talrivel.widgets;

import static com.samsung.audiosuite.vocodersynth.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.jamutilities.widget.DragProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;
    /**
     * Every value a widget reports through listener, in order; cleared between parts of a test.
     */
    private final List<String> values = new ArrayList<>();
    private final ValueWidget.ValueChangeListener listener = new ValueWidget.ValueChangeListener() {
        @Override
        public void onValueChanged(ValueWidget widget, String value) {
            values.add(value);
        }

        @Override
        public void onChangeFinished() {
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The attributes a caller's layout gives a widget: its id, then attribute and value pairs. */
    public static AttributeSet attrs(String style, Object... pairs) {
        // Every set carries the id Synth_tone, which the slider shows as its name. pairs
        // alternates an Integer attribute with its String value, so an odd count or other types
        // fail.
        AttributeSetBuilder builder = Robolectric.buildAttributeSet().addAttribute(android.R.attr.id, "@id/Synth_tone");
        // A null style leaves the style attribute unset.
        if (style != null) {
            builder.setStyleAttribute(style);
        }
        for (int i = 0; i < pairs.length; i += 2) {
            builder.addAttribute((Integer) pairs[i], (String) pairs[i + 1]);
        }
        return builder.build();
    }

    private <T extends View> T show(T view) {
        // The idle after setContentView lets layout run, so sizes read by drag and by the width
        // checks are real.
        activity.setContentView(view);
        idle();
        return view;
    }

    static void touch(View view, int action, float x, long time) {
        // Uses down time 0, the given event time and a fixed y of 5.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 5, 0));
    }

    /** A drag across a seek bar to a share of its track. */
    private static void drag(SeekBar bar, float share) {
        // Share 0 is the start of the track inside the padding and 1 is its end; share 2 lands
        // past the end.
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        touch(bar, MotionEvent.ACTION_DOWN, x, 0);
        touch(bar, MotionEvent.ACTION_UP, x, 10);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void slidersFollowDragsWithinTheirRangeAndStep() {
        Slider slider = show(new Slider(activity, attrs(null, R.attr.sw_min, "0", R.attr.sw_max, "10", R.attr.sw_step, "0.5")));
        slider.setChangeValueListener(listener);
        SeekBar bar = (SeekBar) slider.findViewById(R.id.seek_bar);
        // A range of 0 to 10 at step 0.5 gives 20 steps.
        assertEquals(20, bar.getMax());
        // 0.76 of 20 steps is 15.2, which lands on step 15, value 7.5, shown in the progress text
        // and reported.
        drag(bar, 0.76f);
        assertEquals("7.5", values.get(values.size() - 1));
        assertEquals("7.5", text(slider, R.id.progress));
        // Dragging past the end stops at the maximum.
        drag(bar, 2);
        assertEquals("10.0", slider.getValue());
        // Setting 2.5 moves the bar to step 5.
        slider.setValue("2.5");
        assertEquals(5, bar.getProgress());
        assertEquals("2.5", text(slider, R.id.progress));
        assertEquals("Synth_tone", text(slider, R.id.name));

        Slider vertical = show(new Slider(activity, attrs(null, R.attr.sw_orientation, "vertical", R.attr.sw_max, "4")));
        vertical.setValue("3");
        assertEquals("3", text(vertical, R.id.progress));
        float density = activity.getResources().getDisplayMetrics().density;
        // A vertical slider's frame is 232 dp high, converted to pixels.
        assertEquals(Math.round(232 * density), vertical.findViewById(R.id.frame_layout).getLayoutParams().height);

        // A slider that a layout gives no id has no name.
        assertEquals(null, show(new Slider(activity, Robolectric.buildAttributeSet().build())).getName());
    }

    @Test
    public void toggleWidgetsReportOneOrZero() {
        SCheckBox checkBox = show(new SCheckBox(activity, attrs(null, android.R.attr.checked, "true",
                android.R.attr.text, "Bypass")));
        assertTrue(checkBox.isChecked());
        // Room is made for the box alone, beside the text.
        assertTrue(checkBox.getCompoundPaddingLeft() < checkBox.getWidth() / 2);
        // The listener is set after unchecking, so the recorded 1.0 comes from the click and 0.0
        // from setValue, which also reports.
        checkBox.setChecked(false);
        checkBox.setChangeValueListener(listener);
        checkBox.performClick();
        checkBox.setValue("0.0");
        assertFalse(checkBox.isChecked());
        assertEquals("[1.0, 0.0]", values.toString());

        values.clear();
        SMechanicalToggleButton toggle = show(new SMechanicalToggleButton(activity,
                attrs(null, R.attr.sw_on_label, "On", R.attr.sw_off_label, "Off")));
        toggle.setChangeValueListener(listener);
        long now = SystemClock.uptimeMillis();
        // A tap at x 50 checks the toggle. The next gesture starts 1000 ms later and drags from 10
        // to 110, which unchecks it.
        touch(toggle, MotionEvent.ACTION_DOWN, 50, now);
        touch(toggle, MotionEvent.ACTION_UP, 50, now + 50);
        assertTrue(toggle.isChecked());
        touch(toggle, MotionEvent.ACTION_DOWN, 10, now + 1000);
        touch(toggle, MotionEvent.ACTION_MOVE, 60, now + 1010);
        touch(toggle, MotionEvent.ACTION_MOVE, 110, now + 1020);
        touch(toggle, MotionEvent.ACTION_UP, 110, now + 1020);
        assertFalse(toggle.isChecked());
        // setValue reports as well, giving the third recorded value.
        toggle.setValue("1.0");
        assertTrue(toggle.isChecked());
        assertEquals("[1.0, 0.0, 1.0]", values.toString());
        assertEquals("On", text(toggle, R.id.mechanical_toggle_button_on_label));
    }

    @Test
    public void choiceWidgetsReportTheSelectedIndex() {
        SRadioGroup group = new SRadioGroup(activity, attrs(null));
        for (int i = 0; i < 3; i++) {
            // Each button is created with no attributes, and the group's value is the position of
            // the checked one.
            group.addView(new ClearableRadioButton(activity, null));
        }
        show(group).setChangeValueListener(listener);
        group.getChildAt(1).performClick();
        assertEquals("1", group.getValue());
        // A second click on the checked button clears the group, which reports -1.
        group.getChildAt(1).performClick();
        assertEquals(-1, group.getCheckedRadioButtonId());
        assertEquals("-1", values.get(values.size() - 1));
        group.setValue("2");
        assertEquals("2", values.get(values.size() - 1));
        // The first report was the index from the first click.
        assertEquals("1", values.get(0));

        values.clear();
        SComboBox combo = show(new SComboBox(activity, attrs(null, R.attr.sw_label, "Scale")));
        combo.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, new String[]{"a", "b", "c"}));
        // Idle lets the spinner take up the adapter before the listener is set.
        idle();
        combo.setChangeValueListener(listener);
        // The value may arrive as a float string: "2.0" selects index 2, which is reported and
        // read back as "2".
        combo.setValue("2.0");
        idle();
        assertEquals("2", values.get(values.size() - 1));
        assertEquals("2", combo.getValue());
        assertEquals("Scale", text(combo, R.id.combobox_label));
    }

    @Test
    public void effectSeekBarsMapDragsAndTypedValues() {
        EffectSeekBar linear = show(new EffectSeekBar(activity,
                attrs(null, R.attr.sw_min, "0", R.attr.sw_max, "10", R.attr.sw_step, "0.5")));
        linear.setChangeValueListener(listener);
        // Halfway along the track of 0 to 10 is 5.0.
        drag((SeekBar) linear.findViewById(R.id.knob), 0.5f);
        assertEquals("5.0", values.get(0));
        assertEquals("5.0", text(linear, R.id.value));

        TextView field = (TextView) linear.findViewById(R.id.value);
        // A typed 4 is applied as 4.0, while x is refused with a toast and the value stays.
        field.setText("4");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("4.0", values.get(values.size() - 1));
        field.setText("x");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Wrong value", ShadowToast.getTextOfLatestToast());
        assertEquals("4.0", linear.getValue());

        EffectSeekBar exponential = show(new EffectSeekBar(activity, attrs(null,
                R.attr.sw_min, "1", R.attr.sw_max, "1000", R.attr.sw_step, "1", R.attr.sw_type, "EXP")));
        exponential.setValue("10");
        // 333 matches 10's place a third of the way from 1 to 1000 on a logarithmic scale. Reading
        // back goes through that rounding, so a tolerance of 0.1 is allowed.
        assertEquals(333, ((ProgressBar) exponential.findViewById(R.id.knob)).getProgress());
        assertEquals(10, Double.parseDouble(exponential.getValue()), 0.1);

        values.clear();
        EffectProgress progress = show(new EffectProgress(activity, attrs("?android:attr/progressBarStyleHorizontal",
                R.attr.sw_min, "0", R.attr.sw_max, "10", R.attr.sw_step, "0.5")));
        progress.setChangeValueListener(listener);
        // A press at x 0 and a drag to x 50 give a single report of 5.0.
        touch(progress, MotionEvent.ACTION_DOWN, 0, 0);
        touch(progress, MotionEvent.ACTION_MOVE, 50, 10);
        touch(progress, MotionEvent.ACTION_UP, 50, 20);
        assertEquals("[5.0]", values.toString());
        // Setting 2.5 puts progress at 20, and a non-numeric value is ignored.
        progress.setValue("2.5");
        assertEquals(20, progress.getProgress());
        progress.setValue("none");
        assertEquals("2.5", progress.getValue());
    }

    @Test
    public void aKnobAppliesWhatWasTypedLast() {
        Knob knob = show(new Knob(activity, attrs(null)));
        knob.setChangeValueListener(listener);
        knob.setValue("20");
        TextView field = (TextView) knob.findViewById(R.id.value);
        // Focus is taken, dropped and taken again before typing, and done still applies the last
        // typed text.
        field.requestFocus();
        field.clearFocus();
        field.requestFocus();
        field.setText("70");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("70.0", knob.getValue());
        assertEquals("[70.0]", values.toString());
        ((DragProgress) knob.findViewById(R.id.knob)).incrementBy(10);
        assertEquals("[70.0]", values.toString());
        assertEquals("71.0", knob.getValue());
    }

    @Test
    public void aKnobWithADividerShowsAndReadsTheDividedValue() {
        Locale locale = Locale.getDefault();
        // The German locale makes the comma the decimal mark, and the old locale is put back in
        // finally so other tests keep theirs.
        Locale.setDefault(Locale.GERMANY);
        try {
            Knob knob = show(new Knob(activity, attrs(null, R.attr.sw_max, "10000", R.attr.sw_step, "100",
                    R.attr.using_value_toast, "true", R.attr.value_divider, "1000", R.attr.value_unit, "s")));
            knob.setChangeValueListener(listener);
            knob.setValue("1500");
            TextView field = (TextView) knob.findViewById(R.id.value);
            // 1500 divided by 1000 is shown as 1,5 with the unit.
            assertEquals("1,5 s", field.getText().toString());
            field.requestFocus();
            // Leaving the field empty restores the shown value instead of applying nothing.
            field.setText("");
            field.clearFocus();
            assertEquals("1,5 s", field.getText().toString());

            field.requestFocus();
            // Typed text is read in the same form and multiplied back, so 2,5 s becomes 2500.0.
            field.setText("2,5 s");
            field.onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertEquals("2500.0", knob.getValue());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theFlipperButtonsAroundItFlipItsPages() {
        LinearLayout layout = new LinearLayout(activity);
        Button left = new Button(activity);
        // The buttons are siblings of the flipper with these ids, not its children; the anim
        // attributes give its four transition animations.
        left.setId(R.id.scroll_left);
        Button right = new Button(activity);
        right.setId(R.id.scroll_right);
        CustomFlipper flipper = new CustomFlipper(activity, attrs(null,
                R.attr.prev_view_in_anim, "@android:anim/slide_in_left", R.attr.next_view_in_anim, "@android:anim/fade_in",
                R.attr.cur_view_to_back_anim, "@android:anim/fade_out", R.attr.cur_view_to_forward_anim, "@android:anim/slide_out_right"));
        for (int i = 0; i < 3; i++) {
            flipper.addView(new TextView(activity));
        }
        layout.addView(left);
        layout.addView(flipper);
        layout.addView(right);
        show(layout);
        // Two flips forward from page 0 reach page 2, and one flip back returns to page 1.
        right.performClick();
        right.performClick();
        assertEquals(2, flipper.getDisplayedChild());
        left.performClick();
        assertEquals(1, flipper.getDisplayedChild());
    }

    @Test
    public void aDefaultValueEditTextShowsItsDefaultUntilTypedInto() {
        DefaultValueEditText edit = show(new DefaultValueEditText(activity));
        // Grey is the colour the default text is shown in.
        edit.setDefaultTextColor(Color.GRAY);
        edit.setDefaultText("Save 1");
        assertEquals("Save 1", edit.getText().toString());
        // A press clears the default for typing, and back before the input method closes restores
        // it in grey.
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("", edit.getText().toString());
        edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("Save 1", edit.getText().toString());
        assertEquals(Color.GRAY, edit.getCurrentTextColor());

        // Done with nothing typed also restores the default, while typed text survives back.
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Save 1", edit.getText().toString());
        edit.setText("Mine");
        edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("Mine", edit.getText().toString());
    }
}
