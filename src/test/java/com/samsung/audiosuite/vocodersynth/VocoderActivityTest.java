/*
 * Drives the vocoder screen under Robolectric against a service that already has instance "a"
 * active, and checks what reaches the engine and the instance. setUp starts the device and the
 * service, activates a and records its client. Each test then opens the activity with open, which
 * builds it to a resumed, visible state and runs pending work. The helpers touch, whiteKey and low
 * build multi-pointer touches aimed at keys on the on-screen keyboard, and commands(clientA) reads
 * back what the screen sent. Tests cover layout and defaults, knob input, polyphony, switching
 * instances, the invalid-run dialog, presets, the menu and losing the instance.
 */
package com.samsung.audiosuite.vocodersynth;

import static com.samsung.audiosuite.vocodersynth.Host.activate;
import static com.samsung.audiosuite.vocodersynth.Host.commands;
import static com.samsung.audiosuite.vocodersynth.Host.engine;
import static com.samsung.audiosuite.vocodersynth.Host.idle;
import static com.samsung.audiosuite.vocodersynth.Host.idleFor;
import static com.samsung.audiosuite.vocodersynth.Host.lastClient;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.samsung.android.sdk.professionalaudio.app.SapaAppInfo;
import com.talrivel.widgets.Keyboard;
import com.talrivel.widgets.Knob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VocoderActivityTest {
    /**
     * Built with no saved configuration, so the knobs are expected to show the default parameters
     * checked below.
     */
    private final SapaAppInfo a = Host.appInfo("a", null);
    private VocoderService service;
    /**
     * Engine client of instance a, taken from lastClient right after activating it and before any
     * other activation.
     */
    private int clientA;
    private ActivityController<VocoderActivity> controller;
    private VocoderActivity activity;

    @Before
    public void setUp() {
        Host.device();
        service = Host.startService();
        activate(service, a);
        clientA = lastClient();
    }

    private void open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, and idle then runs
        // what it posted to the main looper.
        controller = Robolectric.buildActivity(VocoderActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private void open() {
        // Opens the screen on instance a, the one setUp activated.
        open(Host.intent(VocoderActivity.class, a, 1));
    }

    private Knob knob(int id) {
        return (Knob) activity.findViewById(id);
    }

    private Keyboard keyboard() {
        return (Keyboard) activity.findViewById(R.id.keyboard);
    }

    /** A touch on the view with pointers at the given x positions; the action is on the last one. */
    private static void touch(View view, int action, float y, float... xs) {
        int count = xs.length;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
        }
        // A single pointer keeps the plain DOWN or UP. With more pointers the action becomes
        // POINTER_DOWN or POINTER_UP tagged with the last pointer's index; for example, three
        // pointers down give ACTION_POINTER_DOWN | (2 << 8).
        if (count > 1 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)) {
            action = (action == MotionEvent.ACTION_DOWN ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_POINTER_UP)
                    | ((count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the trailing arguments give no meta or button
        // state, precision 1, and device, edge, source and flag values of 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The x of the middle of the n-th white key on screen, and a y low on the keys. */
    private float whiteKey(int n) {
        // Each white key is taken as 40 dp wide and scaled to pixels by density: at density 1, key
        // 0 is at x 20 and key 1 at x 60.
        return (n + 0.5f) * 40 * activity.getResources().getDisplayMetrics().density;
    }

    private float low() {
        // Read from the laid-out keyboard, so it only gives a useful y after open has run.
        return keyboard().getHeight() * 0.9f;
    }

    @Test
    public void theScreenShowsTheInstanceInTheJamLayout() {
        open();
        // A bound service connection shows the screen reached the service on opening.
        assertFalse(shadowOf(activity.getApplication()).getBoundServiceConnections().isEmpty());
        View content = activity.findViewById(R.id.for_content);
        // The three knobs and the keyboard must sit inside the content area, while the jam control
        // is looked up on the whole activity.
        for (int id : new int[]{R.id.Synth_release, R.id.Synth_tone, R.id.Synth_mix, R.id.keyboard}) {
            assertNotNull(content.findViewById(id));
        }
        assertNotNull(activity.findViewById(R.id.jam_control));
        TextView title = (TextView) activity.getActionBar().getCustomView().findViewById(R.id.app_title);
        // The title is filled in after opening, so the test polls until it has text instead of
        // reading it at once.
        Host.waitFor(() -> title.getText().length() > 0);
        assertEquals("Vocoder Synth", title.getText().toString());
        // Knob values are the default parameters as strings; the mix knob is read through its
        // value text view instead of getValue.
        assertEquals("20.0", knob(R.id.Synth_release).getValue());
        assertEquals("64.0", knob(R.id.Synth_tone).getValue());
        assertEquals("64.0", ((TextView) knob(R.id.Synth_mix).findViewById(R.id.value)).getText().toString());
    }

    @Test
    public void aKnobDraggedOrTypedSetsTheParameter() {
        open();
        Knob release = knob(R.id.Synth_release);
        View bar = release.findViewById(R.id.knob);
        // A horizontal drag of 100 px along the knob's bar at y 10. The exact new value is not
        // pinned, only that it left 20.0 and that the same string was both sent and stored on the
        // instance.
        touch(bar, MotionEvent.ACTION_DOWN, 10, 10);
        touch(bar, MotionEvent.ACTION_MOVE, 10, 110);
        touch(bar, MotionEvent.ACTION_UP, 10, 110);
        assertFalse("20.0".equals(release.getValue()));
        List<String> commands = commands(clientA);
        assertEquals("setparam:Synth_release:" + release.getValue(), commands.get(commands.size() - 1));
        assertEquals(release.getValue(), service.getInstance("a").getParameter("Synth_release"));

        TextView mixValue = (TextView) knob(R.id.Synth_mix).findViewById(R.id.value);
        // Typing into the value field and pressing done sends the value with one decimal, so "100"
        // becomes "100.0".
        mixValue.setText("100");
        mixValue.onEditorAction(EditorInfo.IME_ACTION_DONE);
        commands = commands(clientA);
        assertEquals("setparam:Synth_mix:100.0", commands.get(commands.size() - 1));

        // A non-numeric entry must show a toast and send nothing: the command count stays at count
        // and the instance keeps 100.0.
        int count = commands.size();
        mixValue.setText("loud");
        mixValue.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Wrong value", ShadowToast.getTextOfLatestToast());
        assertEquals(count, commands(clientA).size());
        assertEquals("100.0", service.getInstance("a").getParameter("Synth_mix"));
    }

    @Test
    public void keysPlayNotesWithinThePolyphony() {
        // The engine answers a's polyphony query with 2, so only two keys may sound at once.
        engine().setAnswer(clientA, "get_max_polyphony", "2");
        open();
        Keyboard keyboard = keyboard();
        // Three successive touch events add one finger per key: key 0 down, then key 1, then key 2
        // as the last pointer.
        touch(keyboard, MotionEvent.ACTION_DOWN, low(), whiteKey(0));
        touch(keyboard, MotionEvent.ACTION_DOWN, low(), whiteKey(0), whiteKey(1));
        touch(keyboard, MotionEvent.ACTION_DOWN, low(), whiteKey(0), whiteKey(1), whiteKey(2));
        List<String> commands = commands(clientA);
        // The first two keys each send a note command, and the third, over the limit of 2, sends
        // none.
        assertTrue(commands.contains("midi:90 24 5a"));
        assertTrue(commands.contains("midi:90 26 5a"));
        assertFalse(commands.contains("midi:90 28 5a"));

        // Lifting the last of two pointers releases key 1 alone; the following single-pointer UP
        // then releases key 0.
        touch(keyboard, MotionEvent.ACTION_UP, low(), whiteKey(0), whiteKey(1));
        assertTrue(commands(clientA).contains("midi:80 26 5a"));
        touch(keyboard, MotionEvent.ACTION_UP, low(), whiteKey(0));
        assertTrue(commands(clientA).contains("midi:80 24 5a"));

        VocoderInstance instance = (VocoderInstance) service.getInstance("a");
        assertEquals(2, instance.getMaxPolyphony());
        // An answer that does not parse as a number gives 4, and instance b, whose client was
        // given no answer here, reports 4 as well.
        engine().setAnswer(clientA, "get_max_polyphony", "many");
        assertEquals(4, instance.getMaxPolyphony());
        activate(service, Host.appInfo("b", null));
        assertEquals(4, ((VocoderInstance) service.getInstance("b")).getMaxPolyphony());
    }

    @Test
    public void switchingInstancesSavesTheOldOneAndShowsTheNewOne() {
        // b is restored from a saved preset that sets only the mix, so switching to it must move
        // the mix knob to 5.0.
        Bundle configuration = new Bundle();
        configuration.putString("current_preset", "Synth_mix=5.0");
        SapaAppInfo b = Host.appInfo("b", configuration);
        activate(service, b);
        int clientB = lastClient();
        open();
        Keyboard keyboard = keyboard();
        // a's keyboard is scrolled to 300 and key 0 is held, giving the switch a position to save
        // and a note to release.
        keyboard.setDefaultScrollX(300);
        touch(keyboard, MotionEvent.ACTION_DOWN, low(), whiteKey(0));

        // A new intent naming b switches the open screen to b, and idleFor(1000) advances the
        // clock before the checks.
        controller.newIntent(Host.intent(VocoderActivity.class, b, 1));
        idleFor(1000);
        Bundle saved = service.getInstance("a").getConfiguration();
        // a's saved configuration now holds its scroll position and a preset text that includes
        // its untouched default release.
        assertEquals(300, saved.getInt("synth_keyboard_pos"));
        assertTrue(saved.getString("current_preset").contains("Synth_release=20.0"));
        // The held note is released on a's client, and no release goes to b's.
        assertTrue(commands(clientA).stream().anyMatch(command -> command.startsWith("midi:80 ")));
        assertFalse(commands(clientB).stream().anyMatch(command -> command.startsWith("midi:80 ")));
        assertEquals("5.0", knob(R.id.Synth_mix).getValue());

        // Switching back must restore a's saved 300, not the new default of 100, along with a's
        // mix of 64.0.
        keyboard.setDefaultScrollX(100);
        controller.newIntent(Host.intent(VocoderActivity.class, a, 1));
        idleFor(1000);
        assertEquals(300, keyboard.getScrollX());
        assertEquals("64.0", knob(R.id.Synth_mix).getValue());
    }

    @Test
    public void withoutAppInfoTheInvalidRunDialogClosesTheScreen() {
        // A bare intent carries no app info for an instance, which brings up the invalid-run
        // dialog.
        open(new Intent(Host.app(), VocoderActivity.class));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cannot run alone", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPresetLoadedOnTheInstanceMovesItsKnob() {
        open();
        // A preset loaded directly on the instance, not through the screen, must still reach the
        // knob once idle has run.
        service.getInstance("a").loadPreset("Synth_tone=100.0");
        idle();
        assertEquals("100.0", knob(R.id.Synth_tone).getValue());
    }

    @Test
    public void theOptionsMenu() {
        open();
        TextView value = (TextView) knob(R.id.Synth_tone).findViewById(R.id.value);
        // Focus in the value field is taken away by the show-values item.
        value.requestFocus();
        assertTrue(value.hasFocus());
        shadowOf(activity).clickMenuItem(R.id.menu_item_show_values);
        assertFalse(value.hasFocus());

        shadowOf(activity).clickMenuItem(R.id.menu_item_licence);
        assertEquals(activity.getString(R.string.licence),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The home item finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theScreenClosesWhenItsInstanceIsLost() {
        open();
        // The engine's shutdown message for a's client loses the instance, and the screen closes
        // without any user action.
        engine().sendMessage(clientA, "shutdown");
        idle();
        assertTrue(activity.isFinishing());
    }
}
