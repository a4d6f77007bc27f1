/*
 * Tests the SDK's entry point and its plug-in discovery on a Robolectric device. The first test
 * shows that initialize needs the brand and also the RECORD_AUDIO grant. Once both are set, it
 * checks which features it reports. The second test registers a service that answers the plug-in
 * PICK intent. That service's label names meta-data keys separated by semicolons. The test checks
 * that PluginManager lists its own default entry first, then only the entries whose meta-data
 * parse.
 */
package com.samsung.android.sdk.professionalaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.samsung.audiosuite.vocodersynth.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SapaTest {
    private final Context app = Host.app();

    @Test
    public void initializeWantsTheMicrophonePermissionThenTellsTheFeatures() throws Exception {
        // Only the brand is set here, without the permission grant that Host.device adds, so the
        // microphone check is what refuses the call.
        ShadowBuild.setBrand("samsung");
        try {
            new Sapa().initialize(app);
            fail();
        } catch (SecurityException expected) {
            assertTrue(expected.getMessage().contains("RECORD_AUDIO"));
        }

        // Host.device sets the brand again and grants RECORD_AUDIO, so the next initialize goes
        // through.
        Host.device();
        Sapa sapa = new Sapa();
        sapa.initialize(app);
        assertTrue(sapa.isFeatureEnabled(Sapa.SUPPORT_IN_OUT_PORTS));
        assertTrue(sapa.isFeatureEnabled(Sapa.SUPPORT_LOW_LATENCY));
        assertFalse(sapa.isFeatureEnabled(Sapa.SUPPORT_BOOST_MODE));
    }

    @Test
    public void pluginListHasTheOwnModuleFirstThenEachWellFormedPlugin() {
        PackageManager pm = app.getPackageManager();
        ServiceInfo service = new ServiceInfo();
        service.name = Host.PACKAGE + ".Plugins";
        service.packageName = Host.PACKAGE;
        service.applicationInfo = app.getApplicationInfo();
        // The label lists four meta-data keys; "missing" has no entry in the bundle below, so it
        // has nothing to parse.
        service.nonLocalizedLabel = "good;short;missing;badversion";
        shadowOf(pm).addOrUpdateService(service);
        shadowOf(pm).addIntentFilterForService(new ComponentName(Host.PACKAGE, service.name),
                new IntentFilter("com.samsung.android.sdk.professionalaudio.plugin.PICK"));

        Bundle metaData = new Bundle();
        // Fields are separated by semicolons; the asserts below read the name from the third
        // field, the module file from the fourth and the setup arguments from the fifth.
        metaData.putString("good", "3;1.2;Formant;libformant.so;-v 2;A formant filter");
        // Only five fields, one fewer than "good".
        metaData.putString("short", "3;1.2;Short;libshort.so;-v");
        // The first field is not a number, and the setup-arguments field is empty.
        metaData.putString("badversion", "x;1.2;Bad;libbad.so;;none");
        shadowOf(pm).getInternalMutablePackageInfo(Host.PACKAGE).applicationInfo.metaData = metaData;

        List<SapaPluginInfo> plugins = new PluginManager(app).getPluginList();
        // Two entries: the default plus "good"; "short", "missing" and "badversion" are all
        // dropped.
        assertEquals(2, plugins.size());
        // assertSame: the entry's name must be the very constant object, not just an equal string.
        assertSame(PluginManager.DEFAULT_PLUGIN_NAME, plugins.get(0).getName());
        assertEquals(Host.PACKAGE, plugins.get(0).getPackageName());
        assertEquals("libwave.so", plugins.get(0).mModuleFileName);
        // The default entry comes with module libwave.so and no setup arguments at all.
        assertNull(plugins.get(0).mSetupArguments);
        assertEquals("Formant", plugins.get(1).getName());
        assertEquals("libformant.so", plugins.get(1).mModuleFileName);
        assertEquals("-v 2", plugins.get(1).mSetupArguments);
    }
}
