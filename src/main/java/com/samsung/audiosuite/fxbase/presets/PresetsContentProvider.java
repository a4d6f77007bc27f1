package com.samsung.audiosuite.fxbase.presets;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides access to the stored presets.
 *
 */
public class PresetsContentProvider extends ContentProvider {
    private static final String TAG = "fxbase:j:" + PresetsContentProvider.class.getSimpleName();

    private final PresetsUriConfig config;
    private final String presetsFileName;

    private SQLiteOpenHelper dbHelper;

    /**
     * Creates the content provider
     *
     * @param config the config which tells how this provider will interact with the client.
     */
    public PresetsContentProvider(PresetsUriConfig config) {
        this.config = config;
        // Asset name of the bundled factory presets, e.g. app name "reverb" reads
        // "reverb_presets.json".
        this.presetsFileName = config.getAppName() + "_presets.json";
    }

    /**
     * Builds the Content Values object from a given metadata and preset JSON objects.
     */
    static ContentValues buildContentValues(JSONObject metadata, JSONObject preset)
            throws JSONException {
        StringBuilder sb = new StringBuilder();
        // Preset values are flattened into "key=value" pairs joined by commas, the format read
        // back by PresetMapCodec.stringToMap.
        Iterator<?> keys = preset.keys();

        while (keys.hasNext()) {
            String key = (String)keys.next();
            String value = preset.getString(key);
            sb.append(key);
            sb.append("=");
            sb.append(value);

            // The comma goes only between pairs, so an empty preset object yields an empty
            // preset_data string.
            if (keys.hasNext()) {
                sb.append(",");
            }
        }

        ContentValues values = new ContentValues();
        values.put("preset_id", metadata.getString("preset_id"));
        values.put("preset_name", metadata.getString("name"));
        values.put("preset_data", sb.toString());

        Log.v(TAG, "Inserting preset " + metadata.getString("name") + ": " + sb.toString());

        return values;
    }

    /**
     * Reads the content of a json file stored as an application asset.
     *
     * @param context the application's context
     * @param filename the json file stored as an asset
     * @return the content of the file
     * @throws IOException error occurred while reading the file
     */
    static String readAsset(Context context, String filename) throws IOException {
        AssetManager assets = context.getAssets();
        StringBuilder sb = new StringBuilder();

        InputStream is = assets.open(filename);
        BufferedReader br = new BufferedReader(new InputStreamReader(is));

        try {
            String line;
            while ((line = br.readLine()) != null) {
                // Line breaks are dropped; that is harmless for JSON, but a value containing a
                // newline would lose it.
                sb.append(line);
            }
        } finally {
            br.close();
        }

        return sb.toString();
    }
    /**
     * Deletes the row(s) given the where clause.
     *
     * @param uri           the URI given by the client
     * @param where         the row(s) to delete
     * @param selectionArgs in case we have a '?' as argument
     * @return the number of rows affected
     */
    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        int affected;

        // The helper's database is left open: queries share it, and their cursors still read it.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        switch (config.getUriMatchType(uri)) {
            case 1: // all presets
                affected = database.delete("presets",
                        where, selectionArgs);
                break;
            // The id from the URI is ANDed with any caller where clause, so a single-preset
            // delete never reaches other rows.
            case 2: // single preset
                affected = database.delete("presets",
                        DatabaseUtils.concatenateWhere(where, "preset_id=?"),
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{
                                config.getPresetId(uri)}));
                break;
            default:
                throw new UnsupportedOperationException("Cannot delete URI: " + uri);
        }
        // Observers are notified only when rows actually changed.
        if (affected > 0) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
        return affected;
    }

    /**
     * Provides the MIME type for the content item corresponding to the given URI.
     *
     * @param uri the URI of the content item
     * @return the MIME type corresponding to the content item
     */
    @Override
    public String getType(Uri uri) {
        int match = config.getUriMatchType(uri);
        String type = null;

        switch (match) {
            case 1: // all presets
                type = "vnd.android.cursor.dir/vnd.com.samsung.audiosuite.effects.presets";
                break;
            case 2: // single preset
                type = "vnd.android.cursor.item/vnd.com.samsung.audiosuite.effects.presets";
                break;
        }

        return type;
    }

    /**
     * Inserts the row on the database.
     *
     * @param uri    the URI given by the client
     * @param values the data to save
     * @return the uri for the item created
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri ret;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        switch (config.getUriMatchType(uri)) {
            case 1: // all presets
                // The table replaces on a duplicate preset_id, so inserting an existing id
                // overwrites that row instead of failing.
                database.insertOrThrow("presets", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                // The returned URI is built from preset_id; a missing preset_id has already
                // failed the NOT NULL constraint above.
                ret = config.buildPresetUri(values.getAsString("preset_id"));
                break;
            default:
                throw new UnsupportedOperationException("Cannot insert row into uri: " + uri);
        }
        return ret;
    }

    /**
     * Initialises the content provider when it is created
     *
     * @return true if it was successfully created
     */
    @Override
    public boolean onCreate() {
        dbHelper = new PresetsDatabaseHelper();
        return true;
    }

    /**
     * Query the database.
     *
     * @param uri           the URI given by the client
     * @param projection    the columns that we want in the cursor
     * @param selection     the where clause (can contain '?')
     * @param selectionArgs in case we have a '?'
     * @param sortOrder     the sort order
     * @return the cursor back to the client
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        SQLiteDatabase database = dbHelper.getReadableDatabase();
        if (database == null) {
            Log.e(TAG, "Failed to open database for reading!");
        } else {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            String whereClause;
            String[] whereArgs;
            switch (config.getUriMatchType(uri)) {
                case 1: // all presets
                    whereClause = selection;
                    whereArgs = selectionArgs;
                    break;
                case 2: // single preset
                    String id = config.getPresetId(uri);
                    whereClause = DatabaseUtils.concatenateWhere(selection, "preset_id=?");
                    whereArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{id});
                    break;
                default:
                    throw new UnsupportedOperationException("Unknown URL " + uri);
            }

            qb.setTables("presets");

            cursor = qb.query(database, projection, whereClause, whereArgs, null, null, sortOrder, null);
            if (cursor != null) {
                // Notifications are registered on the collection URI, so any change under it
                // refreshes single-preset cursors too.
                cursor.setNotificationUri(getContext().getContentResolver(), config.getPresetsUri());
            }
        }

        return cursor;
    }

    /**
     * Shuts down the content provider closing all database connections
     */
    @Override
    public void shutdown() {
        dbHelper.close();
    }

    /**
     * Updates the row(s) matching the where clause with the given values.
     *
     * @param uri           the URI given by the client
     * @param values        the values to set
     * @param where         the row(s) to update
     * @param selectionArgs in case we have a '?' as argument
     * @return the number of rows affected
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        int affected;

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        switch (config.getUriMatchType(uri)) {
            case 1: // all presets
                affected = database.update("presets", values, where, selectionArgs);
                break;
            case 2: // single preset
                String idWhere = DatabaseUtils.concatenateWhere(where, "preset_id=?");
                // selectionArgs is reassigned so the appended id lines up with the "?" added
                // to the where clause.
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{config.getPresetId(uri)});
                affected = database.update("presets", values, idWhere, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update rows with uri: " + uri);
        }
        if (affected > 0) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
        return affected;
    }

    private class PresetsDatabaseHelper extends SQLiteOpenHelper {
        private final String TAG = "fxbase:j:" + PresetsDatabaseHelper.class.getSimpleName();
        private final SharedPreferences prefs;

        private PresetsDatabaseHelper() {
            super(getContext(),
                    config.getDatabaseName(),
                    null,
                    config.getDatabaseVersion());
            // The stored factory-preset version lives in preferences keyed by the authority,
            // separate from the database version.
            this.prefs = getContext().getSharedPreferences(config.getAuthority(), Context.MODE_PRIVATE);
        }

        /**
         * Reads the presets file bundled with the apk which contains the list of factory
         * presets and inserts them to the database if its version changed.
         *
         * @param database the instance of the database where the factory presets are stored into
         */
        private void populateFactoryPresets(SQLiteDatabase database) {
            String presets;
            try {
                presets = readAsset(getContext(), presetsFileName);
            } catch (IOException e) {
                Log.e(TAG, "Could not read presets.json" +
                        " to initialize db", e);
                return;
            }

            // An empty asset leaves the database untouched rather than deleting the existing
            // factory presets.
            if (presets.length() == 0) {
                Log.e(TAG, "Empty presets.json!");
                return;
            }

            try {
                JSONObject presetsJson = new JSONObject(presets);
                int presetVersion = presetsJson.getInt("version");

                // A stored value of 0 means never populated, so any other bundled version triggers
                // a reload.
                int storedPresetVersion = prefs.getInt("presets_version", 0);
                if (presetVersion != storedPresetVersion) {
                    Log.d(TAG, "Updating factory presets: " +
                            storedPresetVersion + " -> " + presetVersion);
                    // Delete existing system presets and create the presets bundled in the package,
                    // all in one transaction: a parse error rolls every change back.
                    database.beginTransaction();
                    try {
                        int deleted = database.delete("presets", "preset_id LIKE 'factory_%'", new String[]{});
                        Log.d(TAG, "Deleted " + deleted + " factory preset rows");
                        JSONArray presetArr = presetsJson.getJSONArray("presets");

                        for (int i = 0; i < presetArr.length(); i++) {
                            JSONObject jsonMetadata = (JSONObject) presetArr.get(i);
                            JSONObject jsonData = jsonMetadata.getJSONObject("preset");
                            ContentValues values = buildContentValues(jsonMetadata, jsonData);

                            // The "default" key is required; a missing one aborts with a parse error.
                            values.put("preset_default", jsonMetadata.getInt("default"));
                            database.insert("presets", null, values);
                        }
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }

                    // Update version, once every preset is in, so we don't re-initialize on next
                    // restart
                    prefs.edit().putInt("presets_version", presetVersion).apply();
                }
            } catch (JSONException e) {
                Log.e(TAG, "Could not parse content of presets.json as JSON " +
                        "object or has content has wrong format; " + e.getMessage());
                // Malformed bundled presets fail opening the database instead of silently leaving
                // it half filled.
                throw new IllegalStateException("Parsing error!");
            }
        }

        /**
         * Make initial db tables
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i(TAG, "Bootstrapping database version: "
                    + config.getDatabaseVersion());

            // preset_id is unique and conflicts replace the old row, which makes repeated inserts
            // of one id act as updates.
            db.execSQL("CREATE TABLE presets ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "preset_id TEXT NOT NULL, "
                    + "preset_name TEXT NOT NULL, "
                    + "preset_data TEXT NOT NULL, "
                    + "preset_default INTEGER, "
                    + "UNIQUE (preset_id) ON CONFLICT REPLACE)");
        }

        /**
         * Populates the factory presets of the library.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            // Factory presets are checked on every writable open, not just at creation, so a new
            // asset version is picked up without a schema change.
            if (!db.isReadOnly()) {
                populateFactoryPresets(db);
            } else {
                Log.w(TAG, "Database is read-only!");
            }
        }

        /**
         * Erases the tables and starts over
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int from, int to) {
            Log.i(TAG, "Dropping database");
            // Any schema version change discards all rows, user presets included; factory presets
            // come back via onOpen.
            db.execSQL("DROP TABLE IF EXISTS presets;");
            onCreate(db);
        }
    }
}
