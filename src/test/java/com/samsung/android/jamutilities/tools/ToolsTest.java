/*
 * Exercises two helpers under Robolectric. AssetFilesManager copies an asset folder into the app's
 * data directory together with a version file. Its changedVersion compares that file with the
 * installed app's version name, and convertPath rewrites storage paths on only one platform
 * release. MusicStudioConfig reads tempo and time signature from the configuration bundle of a
 * studio app active in a SapaAppService. It reports later changes of that app to its listeners,
 * with one callback for each kind of value that changed.
 */
package com.samsung.android.jamutilities.tools;

import static com.samsung.audiosuite.vocodersynth.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.sdk.professionalaudio.app.SapaApp;
import com.samsung.android.sdk.professionalaudio.app.SapaAppInfo;
import com.samsung.android.sdk.professionalaudio.app.SapaAppService;
import com.samsung.audiosuite.vocodersynth.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private final Context app = Host.app();

    private static void delete(File file) throws Exception {
        // Walks the tree and deletes in reverse path order, so each entry goes before the folder
        // holding it. File.delete cannot remove a folder that is not empty.
        try (Stream<java.nio.file.Path> paths = Files.walk(file.toPath())) {
            paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
    }

    @Test
    public void assetsAreCopiedOnTheFirstRunAndForANewVersion() throws Exception {
        File made = new File(app.getApplicationInfo().dataDir, "sounds");
        try {
            AssetFilesManager manager = new AssetFilesManager(app, "sounds");
            File output = new File(manager.getOutputPathForJava());
            assertEquals(made, output);
            // Nothing has been copied yet, so the first check reports a change.
            assertTrue(manager.changedVersion());
            manager.copyFiles();
            assertEquals("snare", new String(Files.readAllBytes(new File(output, "snare.txt").toPath())));
            assertTrue(new File(output, "kick.txt").exists());
            // The version file holds the app's version, not the asset's.
            assertEquals("1.0", new String(Files.readAllBytes(new File(output, "version").toPath())));
            // The copy wrote the current version, so the check now matches.
            assertFalse(manager.changedVersion());
            // Setting the installed version name to 2.0 makes the next check report a change. That
            // check also records the new version, so the one after it reports none.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(Host.PACKAGE).versionName = "2.0";
            assertTrue(manager.changedVersion());
            assertFalse(manager.changedVersion());
            assertEquals(manager.getOutputPathForJava(), manager.getOutputPathForNative());
        } finally {
            // Removes the copied folder so that no later run starts with a version file already in
            // place.
            delete(made);
        }

        ShadowBuild.setVersionRelease("5.0.2");
        // On release 5.0.2 the emulated-storage prefix is rewritten to /data/media/0. On 5.1 the
        // same path comes back unchanged.
        assertEquals("/data/media/0/x", AssetFilesManager.convertPath("/storage/emulated/0/x"));
        ShadowBuild.setVersionRelease("5.1");
        assertEquals("/storage/emulated/0/x", AssetFilesManager.convertPath("/storage/emulated/0/x"));
    }

    @Test
    public void musicStudioConfigReadsTheStudiosConfiguration() throws Exception {
        SapaAppService service = new SapaAppService(app);
        service.connect();
        idle();
        try {
            // With no studio among the active apps, construction throws.
            new MusicStudioConfig(service);
            fail();
        } catch (MusicStudioConfig.NotAvailableException expected) {
        }

        Bundle configuration = new Bundle();
        configuration.putInt("bpm", 120);
        configuration.putInt("beatLength", 4);
        configuration.putInt("beatCount", 3);
        SapaAppInfo studio = new SapaAppInfo(new SapaApp(MusicStudioConfig.MUSIC_STUDIO_PACKAGE, "studio"));
        studio.setConfiguration(configuration);
        service.addActiveApp(studio);
        // The bundle keys bpm, beatLength and beatCount are read as BPM, BEAT_LENGTH and
        // BEAT_COUNT.
        MusicStudioConfig config = new MusicStudioConfig(service);
        assertEquals(120, config.getValue(MusicStudioConfig.ConfigEntry.BPM));
        Map<MusicStudioConfig.ConfigEntry, Integer> values = config.getValues();
        assertEquals(Integer.valueOf(3), values.get(MusicStudioConfig.ConfigEntry.BEAT_COUNT));
        assertEquals(Integer.valueOf(4), values.get(MusicStudioConfig.ConfigEntry.BEAT_LENGTH));

        final List<String> heard = new ArrayList<>();
        MusicStudioConfig.MusicStudioConfigListener listener = new MusicStudioConfig.MusicStudioConfigListener() {
            @Override
            public void onTimeSignatureChange(int beatCount, int beatLength) {
                heard.add(beatCount + "/" + beatLength);
            }

            @Override
            public void onBPMChange(int bpm) {
                heard.add(bpm + " bpm");
            }
        };
        config.addListener(listener);
        // The bundle is edited in place between these calls and the same app info is sent again
        // each time.
        service.changeAppInfo(studio);
        configuration.putInt("bpm", 90);
        service.changeAppInfo(studio);
        configuration.putInt("beatCount", 6);
        service.changeAppInfo(studio);
        service.changeAppInfo(new SapaAppInfo(new SapaApp("other.package", "x")));
        // The first delivery after adding the listener reports both the time signature and the
        // tempo, although nothing differs from the values read at construction. Later deliveries
        // report only what changed: 90 bpm, then 6/4 with the beat length still 4. Info for
        // another package produces no callback.
        assertEquals("[3/4, 120 bpm, 90 bpm, 6/4]", heard.toString());
    }
}
