/*
 * Shows a preset list backed by a content provider and, in load mode (0), sends a tapped preset's
 * data as a local broadcast, or in save mode (1), stores the caller's preset data under a typed
 * name. showPresetsDialog packs mode, data, instance id and provider settings into arguments;
 * onCreate reads them back before onCreateDialog builds the views, buttons and listeners and
 * starts loader 0. Each finished load hands its cursor to onCursorLoaded, which sets the next
 * numbered default name and swaps the cursor into the shared adapter. Load mode also offers a
 * context menu for remove, rename and set-default, each restarting the loader, plus a button that
 * restores default presets from a JSON asset.
 */
package com.samsung.audiosuite.fxbase.presets;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivel.widgets.DefaultValueEditText;
import com.talrivel.widgets.toast.ToastHelper;
import com.samsung.audiosuite.fxbase.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the raw LoaderCallbacks type, so onLoadFinished receives an Object that must be cast
 * to Cursor.
 */
public class PresetsDialog extends DialogFragment implements LoaderManager.LoaderCallbacks {
    private static final String TAG = "fxbase:j:" + PresetsDialog.class.getSimpleName();


    /**
     * Save-mode name field; onCursorLoaded gives it a default text and saveClick reads the name
     * from it.
     */
    private DefaultValueEditText nameEdit;
    /**
     * Rebuilt from the authority and appName arguments; supplies the collection Uri, per-preset
     * Uris and the asset name for default presets.
     */
    private PresetsUriConfig presetSource;
    /**
     * Read once in onCreate; it decides which buttons exist, what a tap does and whether the
     * context menu appears.
     */
    private int mode;
    /**
     * The presets_save string plus a space, set in onCreateDialog before the loader starts, so
     * onCursorLoaded can build numbered default names from it.
     */
    private String defaultNamePrefix;
    /**
     * Stored unchanged as preset_data when saving; the dialog never parses it.
     */
    private String presetData;
    /**
     * Arrives under the "fxName" argument key and is passed to the broadcast intent when a preset
     * is loaded.
     */
    private String instanceId;
    /**
     * Created with no cursor; every cursor it shows comes from the loader through onCursorLoaded
     * or onLoaderReset.
     */
    private SimpleCursorAdapter adapter;

    /**
     * presetsConfig must be non-null because its authority and app name are read here; only those
     * two strings are kept, not the object.
     */
    public static void showPresetsDialog(FragmentManager fragmentManager, int mode, String instanceId, String presetData, PresetsUriConfig presetsConfig) {
        PresetsDialog dialog = new PresetsDialog();
        // Handed on as arguments, which a dialog recreated with its activity gets back.
        Bundle arguments = new Bundle();
        arguments.putInt("mode", mode);
        arguments.putString("data", presetData);
        arguments.putString("fxName", instanceId);
        arguments.putString("authority", presetsConfig.getAuthority());
        arguments.putString("appName", presetsConfig.getAppName());
        dialog.setArguments(arguments);
        dialog.show(fragmentManager, "PresetsDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Bundle.getInt returns 0 when the key is absent, so a missing mode falls back to load
        // mode.
        mode = arguments.getInt("mode");
        presetData = arguments.getString("data");
        instanceId = arguments.getString("fxName");
        presetSource = new PresetsUriConfig(arguments.getString("authority"), arguments.getString("appName"));
    }

    /**
     * A name of only spaces counts as empty. getButton returns null before an AlertDialog is
     * shown, so callers run this from the show listener or later text edits.
     */
    private void updateSaveButton(AlertDialog dialog, EditText nameText) {
        boolean enabled = !TextUtils.isEmpty(nameText.getText().toString().trim());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enabled);
    }

    /**
     * Overrides bindView, so the from/to mapping given to the constructor is not used to fill the
     * rows.
     */
    static class PresetCursorAdapter extends SimpleCursorAdapter {
        public PresetCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView text1 = (TextView) view.findViewById(android.R.id.text1);
            TextView text2 = (TextView) view.findViewById(android.R.id.text2);
            // Only a stored value of 1 marks the default row; any other value leaves the second
            // line blank.
            boolean isDefault = cursor.getInt(cursor.getColumnIndex("preset_default")) == 1;
            text1.setText(cursor.getString(cursor.getColumnIndex("preset_name")));
            text2.setText(isDefault ? "initial preset" : "");
        }
    }

    /**
     * Reads "<appName>_presets.json" from the assets, e.g. appName "eq" gives "eq_presets.json".
     * The file must hold an object whose "presets" array has objects each carrying a nested
     * "preset" object; the element and its nested object go to buildContentValues. An empty file
     * gives an empty list, while read or parse failures become IllegalStateException, which
     * escapes the restore click.
     */
    private ArrayList<ContentValues> loadDefaultPresets() {
        // read the contents of the presets json file
        String assetName = presetSource.getAppName() + "_presets.json";
        String presets;
        try {
            presets = PresetsContentProvider.readAsset(getActivity(), assetName);
        } catch (IOException e) {
            Log.e(TAG,"Could not read presets.json to initialize db", e);
            throw new IllegalStateException("Cannot read presets!");
        }

        ArrayList<ContentValues> cvArray = new ArrayList<>();
        // parse the JSON object
        if (presets.length() > 0) {
            try {
                JSONObject preset = new JSONObject(presets);
                JSONArray array = preset.getJSONArray("presets");
                for (int i = 0; i < array.length(); i++) {
                    // An array element that is not a JSON object throws ClassCastException, which
                    // this catch does not handle.
                    JSONObject object = (JSONObject) array.get(i);
                    cvArray.add(PresetsContentProvider.buildContentValues(object, object.getJSONObject("preset")));
                }
            } catch (JSONException e) {
                Log.e(TAG,"Could not parse content of presets.json as JSON object or has content has wrong format; " + e.getMessage());
                throw new IllegalStateException("Parsing error!");
            }
        }
        return cvArray;
    }


    /**
     * Attached to each context-menu item in onCreateContextMenu; finds the long-pressed row by
     * position and returns false for unknown item ids so other handlers can take them.
     */
    MenuItem.OnMenuItemClickListener contextMenuListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            final ContentResolver resolver = getActivity().getContentResolver();
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // getItem moves the adapter's shared cursor to that row, so id, name and default flag
            // are copied into locals now; the later dialog callbacks must not rely on where that
            // cursor points.
            final Cursor cursor = (Cursor) adapter.getItem(info.position);

            final String presetId = cursor.getString(cursor.getColumnIndex("preset_id"));
            final String presetName = cursor.getString(cursor.getColumnIndex("preset_name"));
            boolean presetDefault = cursor.getInt(cursor.getColumnIndex("preset_default")) == 1;

            final Uri presetUri = presetSource.buildPresetUri(presetId);

            if (item.getItemId() == R.id.presets_context_remove_menu_item) {
                // The default preset cannot be removed; the user gets a toast and nothing is
                // deleted.
                if (presetDefault) {
                    ToastHelper.showToast(getActivity(), R.string.presets_dialog_remove_default_item, Toast.LENGTH_LONG);
                } else {
                    DialogInterface.OnClickListener confirmedListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Restarting the loader after the delete requeries the list so the
                            // removed row disappears.
                            resolver.delete(presetUri, null, null);
                            getLoaderManager().restartLoader(0, null, PresetsDialog.this);
                        }
                    };
                    createConfirmDialog(R.string.presets_dialog_confirm_remove_message, confirmedListener).show();
                }
            } else if (item.getItemId() == R.id.presets_context_rename_menu_item) {
                // Separate from the nameEdit field; the rename dialog uses its own field filled
                // with the current name.
                final EditText nameEdit = new EditText(getActivity());
                nameEdit.setSingleLine(true);
                nameEdit.setText(presetName);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.presets_dialog_change_name_title);
                builder.setView(nameEdit);
                builder.setCancelable(true);
                builder.setNegativeButton(android.R.string.no, null);
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final ContentValues values = new ContentValues();
                        values.put("preset_name", nameEdit.getText().toString());
                        String[] projection = new String[]{"preset_id", "preset_name"};
                        String[] selectionArgs = new String[]{nameEdit.getText().toString()};
                        String selection = "preset_name=?";

                        // Looks for any row already using the new name. Renaming "Bass" to "Bass"
                        // matches its own row and therefore asks for confirmation.
                        try (Cursor cursor = resolver.query(presetSource.getPresetsUri(), projection, selection, selectionArgs, "preset_default DESC, preset_name ASC")) {
                            if (cursor.moveToFirst()) {
                                DialogInterface.OnClickListener confirmedListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.d(TAG, "cursor.moveToFirst() == true");
                                        // values holds only preset_name, so confirming writes the
                                        // new name onto this row and leaves other rows unchanged.
                                        resolver.update(presetUri, values, null, new String[0]);
                                        getLoaderManager().restartLoader(0, null, PresetsDialog.this);
                                        ToastHelper.showToast(getActivity(), R.string.preset_dialog_preset_saved, Toast.LENGTH_SHORT);
                                    }
                                };
                                createConfirmDialog(R.string.presets_dialog_confirm_overwrite_message, confirmedListener).show();
                            }
                            else if (nameEdit.getText().toString().trim().length() > 0) {
                                resolver.update(presetUri, values, null, new String[0]);
                                getLoaderManager().restartLoader(0, null, PresetsDialog.this);
                            } else {
                                ToastHelper.showToast(getActivity(), R.string.preset_dialog_save_err_empty_name, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
                // show() returns the dialog after it is shown, so its positive button exists when
                // the watcher asks for it.
                final AlertDialog dialog = builder.show();
                nameEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        boolean enabled = s.length() > 0;
                        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        positiveButton.setEnabled(enabled);
                    }
                });
            } else if (item.getItemId() == R.id.presets_context_set_default_menu_item) {
                // First clears preset_default on the whole collection Uri with no selection, then
                // sets it on this row. Reversing the two updates would let the clear wipe the new
                // default.
                final ContentValues values = new ContentValues();
                values.put("preset_default", 0);
                resolver.update(presetSource.getPresetsUri(), values, null, new String[0]);
                values.put("preset_default", 1);
                resolver.update(presetUri, values, null, new String[0]);
                getLoaderManager().restartLoader(0, null, PresetsDialog.this);
            } else {
                return false;
            }

            return true;
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Context context = getActivity();
        final ContentResolver resolver = context.getContentResolver();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogRoot = layoutInflater.inflate(R.layout.presets_dialog, null);
        nameEdit = (DefaultValueEditText) dialogRoot.findViewById(R.id.presets_dialog_name_edit);
        View nameLayout = dialogRoot.findViewById(R.id.presets_dialog_name_section);
        // mode 1 saves a preset, mode 0 loads one
        nameLayout.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);

        // Captures context and mode from the enclosing method; the tapped row is read from the
        // adapter's cursor at that position.
        AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
                String name = cursor.getString(cursor.getColumnIndex("preset_name"));
                // In load mode a tap sends the stored preset data for this instance as a local
                // broadcast and closes the dialog; in save mode it only copies the name into the
                // field so the user can overwrite that preset.
                switch (mode) {
                    case 0:
                        String preset = cursor.getString(cursor.getColumnIndex("preset_data"));
                        Intent intent = BroadcastIntents.createBroadcastIntent(instanceId, preset);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        dismiss();
                        // Uses the captured context for the toast rather than the fragment, which
                        // is being dismissed.
                        ToastHelper.showToast(context, R.string.preset_dialog_preset_loaded, Toast.LENGTH_SHORT);
                        break;
                    case 1:
                        nameEdit.setText(name);
                        break;
                }
            }
        };
        String[] from = new String[]{"preset_name", "preset_default"};
        int[] to = new int[]{android.R.id.text1, android.R.id.text2};
        // Flags 0 turn off automatic requery; fresh data only arrives when the loader restarts.
        adapter = new PresetCursorAdapter(context, android.R.layout.simple_list_item_2, null, from, to, 0);
        ListView listView = (ListView) dialogRoot.findViewById(R.id.presets_dialog_presets_listview);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClick);
        // Registered in both modes, but onCreateContextMenu only fills the menu in load mode.
        registerForContextMenu(listView);


        // Saving looks up an existing row with exactly this name: a match asks before overwriting
        // that row's name and data, and no match inserts a new row. dismiss runs right after the
        // confirm dialog is shown, so that dialog's listener depends only on the captured
        // resolver, context and values.
        DialogInterface.OnClickListener saveClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The name is not trimmed, so "Bass " and "Bass" are separate presets.
                String name = nameEdit.getText().toString();

                ContentValues values = new ContentValues();
                values.put("preset_name", name);
                values.put("preset_data", presetData);

                String[] projection = new String[]{"preset_id", "preset_name"};
                String[] selectionArgs = new String[]{name};
                String selection = "preset_name=?";

                try (Cursor cursor = resolver.query(presetSource.getPresetsUri(), projection, selection, selectionArgs, "preset_default DESC, preset_name ASC")) {
                    if (cursor.moveToFirst()) {
                        final String presetId = cursor.getString(cursor.getColumnIndex("preset_id"));
                        final Uri presetUri = presetSource.buildPresetUri(presetId);
                        DialogInterface.OnClickListener confirmedListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d(TAG, "cursor.moveToFirst() == true");

                                resolver.update(presetUri, values, null, null);
                                ToastHelper.showToast(context, R.string.preset_dialog_preset_saved, Toast.LENGTH_SHORT);
                            }
                        };
                        createConfirmDialog(R.string.presets_dialog_confirm_overwrite_message, confirmedListener).show();
                    } else {
                        final Date today = new Date(System.currentTimeMillis());
                        @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("'user'_yyyyMMddHHmmss_", Locale.US);
                        // The id is "user_" followed by fourteen digits of local time, an
                        // underscore and the name, e.g. "user_" + 14 digits + "_Bass". Locale.US
                        // keeps the digits ASCII whatever the device language.
                        values.put("preset_id", dateFormat.format(today) + name);
                        Uri insert = resolver.insert(presetSource.getPresetsUri(), values);
                        // A null Uri from insert is taken as failure and reported with a toast.
                        if (insert == null) {
                            ToastHelper.showToast(context, R.string.preset_dialog_could_not_save, Toast.LENGTH_SHORT);
                        } else {
                            ToastHelper.showToast(context, R.string.preset_dialog_preset_saved, Toast.LENGTH_SHORT);
                        }
                    }
                }
                dismiss();
            }
        };

        // For each default preset in the asset, a row with the same name is updated with the asset
        // values; otherwise a row is inserted under a newly generated id. Each preset shows its
        // own toast.
        DialogInterface.OnClickListener restoreClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (ContentValues values : loadDefaultPresets()) {
                    if (values != null) {
                        Log.d(TAG, "Storing values");
                        String[] projection = new String[]{"preset_id", "preset_name"};
                        String name = values.getAsString("preset_name");
                        String[] selectionArgs = new String[]{name};
                        String selection = "preset_name=?";
                        try (Cursor cursor = resolver.query(presetSource.getPresetsUri(), projection, selection, selectionArgs, "preset_default DESC, preset_name ASC")) {
                            if (cursor.moveToFirst()) {
                                final String presetId = cursor.getString(cursor.getColumnIndex("preset_id"));
                                final Uri presetUri = presetSource.buildPresetUri(presetId);
                                // Overwrites whichever columns buildContentValues filled, which
                                // brings a modified default preset back to its asset values.
                                resolver.update(presetUri, values, null, null);
                                ToastHelper.showToast(context, R.string.default_preset_restored, Toast.LENGTH_SHORT);
                            } else {
                                final Date today = new Date(System.currentTimeMillis());
                                @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("'user'_yyyyMMddHHmmss_", Locale.US);
                                // Any preset_id in the asset values is replaced here, because put
                                // overwrites the key.
                                values.put("preset_id", dateFormat.format(today) + name);
                                Uri insert = resolver.insert(presetSource.getPresetsUri(), values);
                                if (insert == null) {
                                    ToastHelper.showToast(context, R.string.preset_dialog_could_not_be_restored, Toast.LENGTH_SHORT);
                                } else {
                                    ToastHelper.showToast(context, R.string.default_preset_restored, Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    }
                }
            }
        };

        // Built with create() and not the builder's button methods, so buttons are added
        // afterwards with setButton depending on mode.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        defaultNamePrefix = getResources().getString(R.string.presets_save) + " ";
        dialog.setTitle(R.string.presets_dialog_title);
        dialog.setView(dialogRoot);
        // A null listener makes Cancel simply close the dialog.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        dialog.setCancelable(true);
        if (mode == 1) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.presets_dialog_save_button_label), saveClick);
            // Buttons exist only once the dialog is shown, so the first enable check waits for
            // onShow; an empty name starts with Save disabled.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    updateSaveButton(dialog, nameEdit);
                }
            });
            // Rechecks the Save button after every edit, e.g. clearing the field disables it and
            // typing a letter enables it again.
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateSaveButton(dialog, nameEdit);
                }
            });
        }
        if (mode == 0) {
            // Restoring defaults is offered only when loading presets.
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.preset_restore_default), restoreClick);
        }
        // Started last, so adapter, nameEdit and defaultNamePrefix exist before any result
        // arrives. Reusing id 0 lets the restartLoader calls elsewhere refresh this same loader.
        getLoaderManager().initLoader(0, null, this);

        return dialog;
    }

    /**
     * Returns the dialog without showing it; callers call show(). "No" only closes it, and "yes"
     * runs yesClick.
     */
    AlertDialog createConfirmDialog(int message, DialogInterface.OnClickListener yesClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.presets_dialog_confirm_title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setNegativeButton(android.R.string.no, null);
        builder.setPositiveButton(android.R.string.yes, yesClick);
        return builder.create();
    }

    /**
     * Walks every row and bumps the counter on each exact match of prefix plus number, so it
     * relies on the loader's sort order; with rows "Save 1", "Save 2" in that order the default
     * becomes "Save 3", but "Save 2" seen before "Save 1" yields only "Save 2".
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        // pick the next numbered default name
        int defaultNumberCount = 1;
        // A null or empty cursor skips the loop, so the default name becomes the prefix plus 1.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex("preset_name"));
                if (name.equals(defaultNamePrefix + defaultNumberCount)) {
                    defaultNumberCount++;
                }
            } while (cursor.moveToNext());
            // Rewinds the cursor after the scan so it goes to the adapter at its first row.
            cursor.moveToFirst();
        }
        nameEdit.setDefaultTextColor(Color.DKGRAY);
        nameEdit.setDefaultText(defaultNamePrefix + defaultNumberCount);
        // swapCursor does not close the old cursor; the CursorLoader that delivered it stays in
        // charge of closing it.
        adapter.swapCursor(cursor);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only load mode gets the remove, rename and set-default items; getActivity is checked
        // because the inflater comes from the activity.
        if (mode == 0) {
            if (getActivity() != null) {
                MenuInflater inflater = getActivity().getMenuInflater();
                inflater.inflate(R.menu.presets_context_menu, menu);
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    item.setOnMenuItemClickListener(contextMenuListener);
                }
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null projection returns all columns. The default preset sorts first, then names
        // ascend, and onCursorLoaded's numbering depends on that order.
        return new CursorLoader(getActivity(), presetSource.getPresetsUri(), null, null, null, "preset_default DESC, preset_name ASC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cast is needed because the callbacks are raw; onCreateLoader always returns a
        // CursorLoader.
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's cursor when the loader resets, so the list stops using a cursor the
        // loader is about to close.
        adapter.swapCursor(null);
    }
}
