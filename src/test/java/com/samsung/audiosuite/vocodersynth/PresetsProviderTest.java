/*
 * Exercises the presets content provider through the resolver and directly. The first query fills
 * in the factory presets, and the test checks the MIME types for collection, item and unknown
 * URIs. Inserts, updates and deletes are run on one preset and on all. Factory presets are
 * reloaded only when the version stored in the provider's shared preferences changes; user rows
 * survive that reload. An open cursor stays usable across a write. A factory file that fails to
 * parse leaves the stored version at 0. URIs the provider does not know are refused with
 * UnsupportedOperationException.
 */
package com.samsung.audiosuite.vocodersynth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.audiosuite.fxbase.presets.PresetsContentProvider;
import com.samsung.audiosuite.fxbase.presets.PresetsUriConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PresetsProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private final VocoderPresets presets = new VocoderPresets();
    /**
     * The collection URI; buildPresetUri(id) addresses a single preset.
     */
    private final Uri all = presets.getPresetsUri();

    private List<String> rows(String column) {
        List<String> result = new ArrayList<>();
        try (Cursor c = resolver.query(all, null, null, null, "preset_default DESC, preset_name ASC")) {
            while (c.moveToNext()) {
                result.add(c.getString(c.getColumnIndex(column)));
            }
        }
        return result;
    }

    private ContentValues preset(String id, String name, String data) {
        ContentValues values = new ContentValues();
        values.put("preset_id", id);
        values.put("preset_name", name);
        values.put("preset_data", data);
        return values;
    }

    @Test
    public void factoryPresetsAreThereAfterTheFirstQueryDefaultFirst() {
        // Nothing was inserted, yet the first query already holds three factory presets, with the
        // default one first.
        assertEquals("[factory_default, factory_bright, factory_long_release]", rows("preset_id").toString());
        try (Cursor c = resolver.query(presets.buildPresetUri("factory_default"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(c.getColumnIndex("preset_default")));
            assertTrue(c.getString(c.getColumnIndex("preset_data")).contains("Synth_release=20.0"));
        }
        assertEquals("vnd.android.cursor.dir/vnd.com.samsung.audiosuite.effects.presets", resolver.getType(all));
        // Any preset id, even an absent "x", gets the item type.
        assertEquals("vnd.android.cursor.item/vnd.com.samsung.audiosuite.effects.presets",
                resolver.getType(presets.buildPresetUri("x")));
        // A path the provider does not know has no type.
        assertNull(resolver.getType(Uri.parse("content://com.samsung.audiosuite.vocodersynth/other")));
    }

    @Test
    public void insertUpdateDeleteOneAndAll() {
        Uri uri = resolver.insert(all, preset("user_1", "Mine", "Synth_mix=1.0"));
        // Insert answers with the item URI built from the new row's id.
        assertEquals(presets.buildPresetUri("user_1"), uri);
        assertEquals(4, rows("preset_id").size());

        ContentValues rename = new ContentValues();
        rename.put("preset_name", "Renamed");
        assertEquals(1, resolver.update(uri, rename, null, null));
        assertTrue(rows("preset_name").contains("Renamed"));

        ContentValues noDefault = new ContentValues();
        noDefault.put("preset_default", 0);
        // An update on the collection URI touches every row: 3 factory plus the one inserted.
        assertEquals(4, resolver.update(all, noDefault, null, null));

        assertEquals(1, resolver.delete(uri, null, null));
        // A second delete of the same id finds nothing and returns 0.
        assertEquals(0, resolver.delete(uri, null, null));
        assertEquals(3, resolver.delete(all, null, null));
        // Factory presets do not come back on this later query, since their version is already
        // recorded.
        assertTrue(rows("preset_id").isEmpty());
    }

    @Test
    public void factoryPresetsReloadOnlyForANewVersion() {
        resolver.insert(all, preset("user_1", "Mine", "Synth_mix=1.0"));
        ContentValues rename = new ContentValues();
        rename.put("preset_name", "Changed");
        resolver.update(presets.buildPresetUri("factory_bright"), rename, null, null);

        // A provider started again opens the database again; the same version keeps the changed row.
        Robolectric.setupContentProvider(VocoderContentProvider.class);
        // Bright's changed name survives because the stored version matches.
        assertTrue(rows("preset_name").contains("Changed"));

        // The stored version now differs, so the next provider start reloads the factory presets.
        context.getSharedPreferences(presets.getAuthority(), Context.MODE_PRIVATE).edit()
                .putInt("presets_version", 99).commit();
        Robolectric.setupContentProvider(VocoderContentProvider.class);
        List<String> names = rows("preset_name");
        // Bright's name is back, and the user's "Mine" is kept, sorted by name after the factory
        // rows.
        assertEquals("[Default, Bright, Long Release, Mine]", names.toString());
    }

    @Test
    public void aWriteLeavesAnOpenQuerysDatabaseOpen() {
        VocoderContentProvider provider = Robolectric.setupContentProvider(VocoderContentProvider.class);
        try (Cursor c = provider.query(all, null, null, null, null)) {
            provider.insert(all, preset("user_1", "Mine", "Synth_mix=1.0"));
            // The cursor opened before the insert still counts 4 rows, the three factory ones plus
            // the new one, so the write did not close its database.
            assertEquals(4, c.getCount());
        }
    }

    /** Factory presets whose second entry lacks its "default" key. */
    public static class BrokenPresetsProvider extends PresetsContentProvider {
        public BrokenPresetsProvider() {
            // A provider with its own authority, so its preferences and version are kept apart
            // from the vocoder's.
            super(new PresetsUriConfig("broken.presets", "broken"));
        }
    }

    @Test
    public void aBrokenFactoryPresetsFileIsNotMarkedLoaded() {
        BrokenPresetsProvider provider = Robolectric.setupContentProvider(BrokenPresetsProvider.class);
        Uri uri = new PresetsUriConfig("broken.presets", "broken").getPresetsUri();
        try {
            // The first query loads the factory file, and the bad entry makes it throw
            // IllegalStateException.
            provider.query(uri, null, null, null, null);
            fail();
        } catch (IllegalStateException expected) {
        }
        // The version under the provider's authority is still 0, so the broken load was never
        // recorded as done.
        assertEquals(0, context.getSharedPreferences("broken.presets", Context.MODE_PRIVATE)
                .getInt("presets_version", 0));
    }

    @Test
    public void unknownUriIsRefused() {
        Uri other = Uri.parse("content://com.samsung.audiosuite.vocodersynth/other");
        try {
            // A query on a path the provider does not know.
            resolver.query(other, null, null, null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            // Inserts are accepted only on the collection URI, not on a single preset's URI.
            resolver.insert(presets.buildPresetUri("x"), new ContentValues());
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            // A delete on a path the provider does not know.
            resolver.delete(other, null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
