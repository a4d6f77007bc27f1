/*
 * Tests the help overlay shown from VocoderActivity's Help action. The setup activates instance
 * "a" on the service, opens the activity, clicks Help, and keeps the newest dialog as the overlay
 * along with its HelperView of pins. pinOver finds a target's pin by matching the pin's layout
 * margins to the target's screen position. inPopup reads the newest window the window manager
 * holds, which is the help popup. The tests cover pins and their popups, the quit button, and the
 * overflow pin's list. They also check an overlay over a dialog with no action bar, and
 * PositionResolver's placement arithmetic.
 */
package com.samsung.audiosuite.vocodersynth;

import static com.samsung.audiosuite.vocodersynth.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.jamutilities.helper.HelperDialog;
import com.samsung.android.jamutilities.helper.HelperView;
import com.samsung.android.jamutilities.helper.position.Bounds;
import com.samsung.android.jamutilities.helper.position.PositionResolver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpOverlayTest {
    private VocoderActivity activity;
    private HelperView pins;
    private Dialog overlay;

    @Before
    public void setUp() {
        Host.device();
        VocoderService service = Host.startService();
        // The instance is activated before the activity is built, so the service already has it
        // when the activity binds.
        Host.activate(service, Host.appInfo("a", null));
        activity = Robolectric.buildActivity(VocoderActivity.class,
                Host.intent(VocoderActivity.class, Host.appInfo("a", null), 1)).setup().get();
        idle();
        // The help item's action view, in the action bar.
        ArrayList<View> help = new ArrayList<>();
        // The Help item is found by its visible text; help.get(0) throws if nothing matches.
        activity.getWindow().getDecorView().findViewsWithText(help, "Help", View.FIND_VIEWS_WITH_TEXT);
        help.get(0).performClick();
        idle();
        // Clicking Help shows the overlay, so it is the latest dialog.
        overlay = ShadowDialog.getLatestDialog();
        pins = (HelperView) overlay.findViewById(R.id.help_view);
    }

    /** The pin placed at the view's place on screen. */
    private View pinOver(int id) {
        int[] location = new int[2];
        activity.findViewById(id).getLocationOnScreen(location);
        for (int i = 0; i < pins.getChildCount(); i++) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pins.getChildAt(i).getLayoutParams();
            // A pin is laid out with margins equal to its target's screen coordinates; no match
            // returns null, which assertNotNull reports.
            if (params.leftMargin == location[0] && params.topMargin == location[1]) {
                return pins.getChildAt(i);
            }
        }
        return null;
    }

    /** The newest window's view with the given id: the help popup's content. */
    private View inPopup(int id) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(
                activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The last view the window manager holds is the most recently added window, here the popup
        // opened by a pin.
        return windows.get(windows.size() - 1).findViewById(id);
    }

    @Test
    public void theOverlayPinsTheKnobsAndTheKeyboardAndShowsTheirHelp() {
        assertTrue(overlay.isShowing());
        // The release, tone and mix knobs and the keyboard each need a pin.
        for (int id : new int[]{R.id.Synth_release, R.id.Synth_tone, R.id.Synth_mix, R.id.keyboard}) {
            assertNotNull(pinOver(id));
        }

        pinOver(R.id.Synth_tone).performClick();
        idle();
        assertEquals("Tone", ((TextView) inPopup(R.id.title)).getText().toString());
        assertEquals(activity.getString(R.string.help_msg_synth_tone),
                ((TextView) inPopup(R.id.message)).getText().toString());

        // The quit button dismisses the whole overlay.
        overlay.findViewById(R.id.quit_button).performClick();
        idle();
        assertFalse(overlay.isShowing());
    }

    @Test
    public void theMenuPinListsTheHiddenOptions() {
        // The pins are the four widgets' and the overflow button's.
        assertEquals(5, pins.getChildCount());
        // Index 4 relies on the overflow button's pin being added after the four widgets' pins.
        pins.getChildAt(4).performClick();
        idle();
        ListView list = (ListView) inPopup(R.id.list);
        assertEquals(4, list.getCount());
        // The first row is built straight through the adapter, so its text is read without relying
        // on the list's laid-out children.
        View row = list.getAdapter().getView(0, null, (ViewGroup) list);
        assertEquals("Load a stored preset.", ((TextView) row.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void aWindowWithoutAnActionBarStillGetsTheOverlay() {
        // A bare Dialog with a plain View has no action bar, yet HelperDialog built from
        // R.xml.help must still show over its window.
        Dialog plain = new Dialog(activity);
        plain.setContentView(new View(activity));
        plain.show();
        HelperDialog help = new HelperDialog(activity, R.xml.help);
        help.showHelperView(plain.getWindow());
        assertTrue(help.getHelperDialog().isShowing());
    }

    @Test
    public void popupsSitBesideTheirIconsInsideTheScreen() {
        // The screen is 1000 by 800.
        PositionResolver resolver = new PositionResolver(new Point(1000, 800));
        Bounds icon = new Bounds();
        icon.left = 900;
        icon.top = 100;
        icon.width = 50;
        icon.height = 50;
        // Below, kept off the right edge.
        assertEquals(new Point(650, 150), resolver.findPosition(icon, new Point(300, 200)));

        // Neither below, above nor right fit: left, with a margin before the icon.
        icon.left = 800;
        icon.top = 300;
        icon.width = 100;
        icon.height = 100;
        // With a 300 by 500 popup, below needs 400 + 500 = 900 > 800, above needs 300 - 500 < 0,
        // and right needs 900 + 300 = 1200 > 1000. So it goes left: x 450 ends at 750, 50 before
        // the icon's left edge. y 100 centres it on the icon, since 350 - 250 = 100.
        assertEquals(new Point(450, 100), resolver.findPosition(icon, new Point(300, 500)));
    }
}
