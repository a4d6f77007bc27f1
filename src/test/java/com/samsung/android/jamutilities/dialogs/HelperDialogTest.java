/*
 * Drives a HelperDialog as a slideshow under Robolectric. An empty image list must be refused. The
 * next and previous buttons and horizontal drags on the image step through the slides, wrapping
 * round at both ends, and the quit button dismisses the dialog. The slide on show is read back
 * from the resource id that the image's drawable was created from.
 */
package com.samsung.android.jamutilities.dialogs;

import static com.samsung.audiosuite.vocodersynth.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sec.jamutilities.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HelperDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final int[] slides = {android.R.drawable.ic_menu_add, android.R.drawable.ic_menu_delete,
            android.R.drawable.ic_menu_edit};

    private int shown(Dialog dialog) {
        ImageView image = (ImageView) dialog.findViewById(R.id.helperImage);
        // Robolectric's drawable shadow keeps the resource id the drawable was loaded from, so the
        // result can be compared directly with an entry of slides.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static void swipe(View view, float fromX, float toX) {
        // A synthetic horizontal drag at y = 10: down at fromX at time 0, a move to the midpoint
        // at 50 ms, then up at toX at 100 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void theSlideshowMovesBetweenImagesAndCloses() throws Exception {
        try {
            new HelperDialog(activity, Collections.<Integer>emptyList());
            fail();
        } catch (HelperDialogException expected) {
        }

        Dialog dialog = new HelperDialog(activity, Arrays.asList(slides[0], slides[1], slides[2])).getHelperDialog();
        dialog.show();
        idle();
        assertEquals(slides[0], shown(dialog));
        dialog.findViewById(R.id.swipe_right_button).performClick();
        assertEquals(slides[1], shown(dialog));
        dialog.findViewById(R.id.swipe_left_button).performClick();
        // From the second slide, the first step back reaches the first slide and the second wraps
        // round to the last.
        dialog.findViewById(R.id.swipe_left_button).performClick();
        assertEquals(slides[2], shown(dialog));

        View image = dialog.findViewById(R.id.helperImage);
        // A right-to-left drag from x 300 to 50 acts like the right button, so from the last slide
        // it wraps to the first. The reverse drag wraps back to the last.
        swipe(image, 300, 50);
        assertEquals(slides[0], shown(dialog));
        swipe(image, 50, 300);
        assertEquals(slides[2], shown(dialog));

        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.quit_button).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }
}
