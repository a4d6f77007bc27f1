/*
 * Tests the drag-to-set progress bar and the two dialog preferences, building each widget from
 * attribute sets made by the widgets test's attrs helper. DragProgress is checked for step
 * snapping, for a secondary progress that follows the main one, and for drag handling with and
 * without a custom move validator. The preferences are opened in a real preference screen on a
 * plain activity, and their stored values are read back from the default shared preferences.
 */
package com.sec.jamutilities.widget;

import static com.samsung.audiosuite.vocodersynth.Host.idle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.jamutilities.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragProgressAndPreferencesTest {
    /**
     * One activity, set up per test instance, hosts every widget and preference fragment.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static AttributeSet attrs(String style, Object... pairs) {
        // Reuses the widgets test's builder, so every set here also carries its fixed id
        // attribute.
        return com.talrivel.widgets.WidgetsTest.attrs(style, pairs);
    }

    @Test
    public void dragProgressSnapsToItsStepAndFollowsWithItsSecondaryProgress() {
        String style = "?android:attr/progressBarStyleHorizontal";
        DragProgress progress = new DragProgress(activity, attrs(style, R.attr.max, "100", R.attr.step, "5",
                R.attr.auto_sec_progress, "true", R.attr.secondary_progress_ratio, "0.5"));
        // With a step of 5, progress 12 lands on 10.
        progress.setProgress(12);
        assertEquals(10, progress.getProgress());
        progress.setProgress(40);
        // The expected values fit progress × ratio × 100, counted down from 10000 when reversed:
        // 40 gives 2000, or 10000 − 2000 = 8000 reversed, and 100 reversed gives 5000.
        assertEquals(2000, progress.getSecondaryProgress());

        DragProgress reverse = new DragProgress(activity, attrs(style, R.attr.max, "100", R.attr.auto_sec_progress, "true",
                R.attr.secondary_progress_ratio, "0.5", R.attr.sec_progress_reverse_count, "true"));
        reverse.setProgress(40);
        assertEquals(8000, reverse.getSecondaryProgress());
        reverse.setProgress(100);
        assertEquals(5000, reverse.getSecondaryProgress());
    }

    @Test
    public void draggingMovesByTheStepWithTheDefaultOrACustomValidator() {
        DragProgress stepped = new DragProgress(activity, attrs("?android:attr/progressBarStyleHorizontal",
                R.attr.max, "100", R.attr.step, "5"));
        // A press at x 0 followed by ten moves of 3 px up to x 30 carries progress to 10.
        stepped.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int x = 3; x <= 30; x += 3) {
            stepped.onTouchEvent(MotionEvent.obtain(0, x, MotionEvent.ACTION_MOVE, x, 0, 0));
        }
        assertEquals(10, stepped.getProgress());

        final List<Float> moves = new ArrayList<>();
        stepped.setMoveValidator(new DragProgress.MoveValidator() {
            @Override
            public void pointMoved(float deltaX, float deltaY, DragProgress touchProgress) {
                moves.add(deltaX);
            }

            @Override
            public void reset() {
            }
        });
        // With a validator set, the move from the last x of 30 to 40 reaches it as a delta of
        // 10.0.
        stepped.setMax(50);
        stepped.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 40, 0, 0));
        assertEquals("[10.0]", moves.toString());
    }

    /**
     * Public and static so the fragment manager can instantiate it; it adds nothing to
     * PreferenceFragment.
     */
    public static class Screen extends PreferenceFragment {
    }

    /** Shows the preference's dialog, as a tap on it in a preference screen does. */
    private AlertDialog open(DialogPreference preference) {
        PreferenceFragment fragment = new Screen();
        // commitNow attaches the fragment at once, so its preference manager exists before the
        // screen is created.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        PreferenceScreen screen = fragment.getPreferenceManager().createPreferenceScreen(activity);
        screen.addPreference(preference);
        fragment.setPreferenceScreen(screen);
        // Position 0 is the only preference on the screen.
        screen.onItemClick(null, null, 0, 0);
        idle();
        return (AlertDialog) preference.getDialog();
    }

    private void close(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private int stored(String key) {
        // The file name is the one Android uses for default shared preferences, and -1 means the
        // key was never stored.
        return activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0).getInt(key, -1);
    }

    @Test
    public void preferenceDialogsStoreThePickedValueWithinTheirRange() {
        NumberPickerPreference number = new NumberPickerPreference(activity,
                attrs(null, android.R.attr.key, "number", R.attr.minValue, "2", R.attr.maxValue, "10"));
        AlertDialog dialog = open(number);
        NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.picker);
        assertEquals(2, picker.getMinValue());
        assertEquals(10, picker.getMaxValue());
        picker.setValue(9);
        // Positive stores the picked 9; reopening, picking 3 and pressing negative leaves 9
        // stored.
        close(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(9, stored("number"));
        dialog = open(number);
        ((NumberPicker) dialog.findViewById(R.id.picker)).setValue(3);
        close(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(9, stored("number"));

        SeekBarPreference seek = new SeekBarPreference(activity, attrs(null, android.R.attr.key, "seek",
                R.attr.minValue, "5", R.attr.maxValue, "20", R.attr.valueSuffix, " dB"));
        dialog = open(seek);
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(100);
        // Progress 100 is past the bar's end, so the bar holds its top and the text shows the
        // maximum 20 with its suffix.
        assertEquals("20 dB", ((TextView) dialog.findViewById(R.id.value_text)).getText().toString());
        close(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(20, stored("seek"));
        dialog = open(seek);
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(0);
        // Cancelling after moving to the bottom leaves the stored 20.
        close(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(20, stored("seek"));
    }
}
