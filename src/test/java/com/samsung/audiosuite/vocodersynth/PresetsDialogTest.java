/*
 * Drives the presets dialog of VocoderActivity end to end against the real presets provider and
 * the engine log. setUp activates instance "a", records its engine client, and builds the activity
 * with an activating intent. open clicks a menu item; shown fetches the AlertDialog of the
 * fragment tagged "PresetsDialog" and runs the looper until its list has rows. rows and row read
 * the provider directly, so each test can compare what the UI did with what was stored.
 * contextMenu long-presses a list row and picks an item from the menu dialog that appears. Items
 * 0, 1 and 2 act as remove, rename and set default in the tests.
 */
package com.samsung.audiosuite.vocodersynth;

import static com.samsung.audiosuite.vocodersynth.Host.activate;
import static com.samsung.audiosuite.vocodersynth.Host.commands;
import static com.samsung.audiosuite.vocodersynth.Host.idle;
import static com.samsung.audiosuite.vocodersynth.Host.lastClient;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.audiosuite.fxbase.FxInstance;
import com.samsung.audiosuite.fxbase.presets.BroadcastIntents;
import com.samsung.audiosuite.fxbase.presets.PresetsDialog;
import com.talrivel.widgets.Knob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PresetsDialogTest {
    /**
     * Supplies the provider's collection URI and the per-preset URIs.
     */
    private final VocoderPresets presets = new VocoderPresets();
    private final ContentResolver resolver = Host.app().getContentResolver();
    private VocoderService service;
    private ActivityController<VocoderActivity> controller;
    private VocoderActivity activity;
    /**
     * Engine client of instance "a"; commands(client) filters the engine log to it.
     */
    private int client;

    @Before
    public void setUp() {
        Host.device();
        service = Host.startService();
        activate(service, Host.appInfo("a", null));
        // Read right after activation, so the newest client is the one for instance "a".
        client = lastClient();
        controller = Robolectric.buildActivity(VocoderActivity.class,
                Host.intent(VocoderActivity.class, Host.appInfo("a", null), 1)).setup();
        activity = controller.get();
        idle();
    }

    private AlertDialog open(int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        idle();
        return shown();
    }

    private AlertDialog shown() {
        // The dialog is reached through its fragment, found by tag, so the lookup also works after
        // the activity is recreated.
        PresetsDialog fragment = (PresetsDialog) activity.getFragmentManager().findFragmentByTag("PresetsDialog");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        // Rows are filled off the main thread; waitFor idles the looper up to 200 times, 10 ms
        // apart, until the list is non-empty.
        Host.waitFor(() -> list(dialog).getCount() > 0);
        return dialog;
    }

    private static ListView list(AlertDialog dialog) {
        return (ListView) dialog.findViewById(R.id.presets_dialog_presets_listview);
    }

    private static EditText nameEdit(AlertDialog dialog) {
        return (EditText) dialog.findViewById(R.id.presets_dialog_name_edit);
    }

    /** Rows of the provider, default first then by name: "id name data default". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Default first, then by name: the same order the load dialog shows, so row positions in
        // the tests match.
        try (Cursor c = resolver.query(presets.getPresetsUri(), null, null, null,
                "preset_default DESC, preset_name ASC")) {
            while (c.moveToNext()) {
                rows.add(c.getString(c.getColumnIndex("preset_id")) + " " + c.getString(c.getColumnIndex("preset_name"))
                        + " " + c.getString(c.getColumnIndex("preset_data")) + " " + c.getInt(c.getColumnIndex("preset_default")));
            }
        }
        return rows;
    }

    private String row(String name) {
        for (String row : rows()) {
            // Spaces around the name match it as its own field between id and data; the first
            // match in sort order wins, and null means no such row.
            if (row.contains(" " + name + " ")) {
                return row;
            }
        }
        return null;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** A long press on a row of the load dialog, then the item of its context menu. */
    private void contextMenu(AlertDialog dialog, int row, int item) {
        ListView list = list(dialog);
        // The row is a child index of the list as laid out, so it equals the position only while
        // the list is unscrolled.
        list.getChildAt(row).performLongClick();
        idle();
        // The context menu is the newest alert dialog; clicking a position there picks remove,
        // rename or set default.
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        menu.performItemClick(null, item, 0);
        idle();
    }

    @Test
    public void tappingAPresetLoadsItIntoTheActiveInstance() {
        AlertDialog dialog = open(R.id.menu_item_presets_load);
        // Three factory presets, with Default at position 0.
        assertEquals(3, list(dialog).getCount());
        assertEquals("Default", ((TextView) list(dialog).getChildAt(0).findViewById(android.R.id.text1)).getText().toString());

        // Position 1 is Bright. Loading it sends setparam:Synth_tone:110.0 to the engine, moves
        // the tone knob, closes the dialog and shows a toast.
        list(dialog).performItemClick(null, 1, 0);
        idle();
        assertTrue(commands(client).contains("setparam:Synth_tone:110.0"));
        assertEquals("110.0", ((Knob) activity.findViewById(R.id.Synth_tone)).getValue());
        assertFalse(dialog.isShowing());
        assertEquals("Preset loaded", ShadowToast.getTextOfLatestToast());

        // A preset broadcast for instance "other" must leave instance "a" at the loaded 110.0.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                BroadcastIntents.createBroadcastIntent("other", "Synth_tone=1.0"));
        idle();
        assertEquals("110.0", service.getInstance("a").getParameter("Synth_tone"));
    }

    @Test
    public void restoringWritesTheFactoryPresetsBack() {
        AlertDialog dialog = open(R.id.menu_item_presets_load);
        ContentValues changed = new ContentValues();
        changed.put("preset_data", "Synth_tone=1.0");
        // The provider is changed behind the open dialog: Bright gets other data and Long Release
        // is deleted.
        resolver.update(presets.buildPresetUri("factory_bright"), changed, null, null);
        resolver.delete(presets.buildPresetUri("factory_long_release"), null, null);

        // The neutral button restores the factory presets, bringing back Bright's id and data and
        // the deleted Long Release.
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(row("Bright").startsWith("factory_bright Bright "));
        assertTrue(row("Bright").contains("Synth_tone=110.0"));
        assertTrue(row("Long Release").contains("Synth_release=120.0"));
        assertEquals("Factory preset restored", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingOffersTheNextNameAndAsksBeforeOverwriting() {
        FxInstance instance = service.getInstance("a");
        AlertDialog dialog = open(R.id.menu_item_presets_save);
        // The suggested name is "Save 1" while no saved preset exists.
        assertEquals("Save 1", nameEdit(dialog).getText().toString());
        // A name of only spaces disables the save button.
        nameEdit(dialog).setText("  ");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        nameEdit(dialog).setText("Save 1");
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        String saved = row("Save 1");
        // A saved preset's id is "user_", 14 digits, "_" and the name; it is not the default, and
        // its data is the instance's serialized state.
        assertTrue(saved, saved.matches("user_\\d{14}_Save 1 .* 0"));
        assertTrue(saved.contains(" " + instance.serializePreset() + " "));
        assertEquals("Preset saved", ShadowToast.getTextOfLatestToast());

        dialog = open(R.id.menu_item_presets_save);
        // "Save 1" now exists, so the next suggestion is "Save 2".
        assertEquals("Save 2", nameEdit(dialog).getText().toString());
        String bright = row("Bright");
        nameEdit(dialog).setText("Bright");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Saving under an existing name opens a separate confirmation dialog; its negative button
        // leaves the stored row as it was.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, confirm);
        click(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(bright, row("Bright"));

        dialog = open(R.id.menu_item_presets_save);
        nameEdit(dialog).setText("Bright");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Confirming overwrites Bright in place: the id factory_bright stays, the data becomes the
        // instance's state, and the row count stays 3 factory plus "Save 1".
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(row("Bright").startsWith("factory_bright Bright " + instance.serializePreset() + " "));
        assertEquals(4, rows().size());
    }

    @Test
    public void theSaveDialogComesBackWithARecreatedScreen() {
        open(R.id.menu_item_presets_save);
        // Recreating the activity must bring the save dialog back with its name section visible
        // and the same suggested name.
        activity = controller.recreate().get();
        idle();
        AlertDialog dialog = shown();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.presets_dialog_name_section).getVisibility());
        assertEquals("Save 1", nameEdit(dialog).getText().toString());
    }

    @Test
    public void theContextMenuRemovesRenamesAndSetsTheDefault() {
        AlertDialog dialog = open(R.id.menu_item_presets_load);
        // Row 0 is the default preset, which cannot be removed; the toast appears and all 3 rows
        // stay.
        contextMenu(dialog, 0, 0);
        assertEquals("The default preset cannot be removed", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows().size());

        // Row 2 is Long Release; removing it takes a confirmation first.
        contextMenu(dialog, 2, 0);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(row("Long Release"));

        // The list reloads after the removal; child indexes are only valid once it shows 2 rows.
        Host.waitFor(() -> list(dialog).getCount() == 2);
        contextMenu(dialog, 1, 1);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        // The rename dialog's custom view is the name's EditText.
        EditText name = (EditText) shadowOf(rename).getView();
        name.setText("  ");
        // A blank name is refused with a toast and nothing is renamed.
        click(rename, DialogInterface.BUTTON_POSITIVE);
        assertEquals("A preset needs a name", ShadowToast.getTextOfLatestToast());

        contextMenu(dialog, 1, 1);
        rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Default");
        // Renaming to "Default", a name already in use, asks to overwrite; the negative button
        // cancels.
        click(rename, DialogInterface.BUTTON_POSITIVE);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.presets_dialog_confirm_overwrite_message),
                shadowOf(confirm).getMessage().toString());
        click(confirm, DialogInterface.BUTTON_NEGATIVE);

        contextMenu(dialog, 1, 1);
        rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Shiny");
        click(rename, DialogInterface.BUTTON_POSITIVE);
        // A rename keeps the id, so Bright's row is now factory_bright named Shiny.
        assertTrue(row("Shiny").startsWith("factory_bright Shiny "));

        // Waits until the list's cursor shows the new name at position 1; column 2 is read as the
        // name there.
        Host.waitFor(() -> "Shiny".equals(((Cursor) list(dialog).getItemAtPosition(1)).getString(2)));
        contextMenu(dialog, 1, 2);
        // Setting Shiny as default also clears the flag on the old Default, so only one row has 1.
        assertTrue(row("Shiny").endsWith(" 1"));
        assertTrue(row("Default").endsWith(" 0"));
    }
}
