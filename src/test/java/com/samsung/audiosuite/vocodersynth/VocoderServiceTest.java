/*
 * Tests the service that owns vocoder instances: activation through host intents, restoring saved
 * presets, deactivation and stopping, loss of an instance, and host actions on a second service
 * built on the same base. start creates a service through its controller, sends one start intent
 * per app info, then idles so queued setup runs. count tallies exact command strings read from the
 * engine. Most checks read back the commands each engine client received and the instance state
 * the service keeps.
 */
package com.samsung.audiosuite.vocodersynth;

import static com.samsung.audiosuite.vocodersynth.Host.commands;
import static com.samsung.audiosuite.vocodersynth.Host.engine;
import static com.samsung.audiosuite.vocodersynth.Host.idle;
import static com.samsung.audiosuite.vocodersynth.Host.idleFor;
import static com.samsung.audiosuite.vocodersynth.Host.intent;
import static com.samsung.audiosuite.vocodersynth.Host.lastClient;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.samsung.android.sdk.professionalaudio.app.SapaAppInfo;
import com.samsung.audiosuite.fxbase.FxBaseService;
import com.samsung.audiosuite.fxbase.FxInstance;
import com.samsung.audiosuite.fxbase.presets.PresetsUriConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VocoderServiceTest {
    private final SapaAppInfo a = Host.appInfo("a", null);

    @Before
    public void setUp() {
        Host.device();
    }

    /**
     * Each info gets its own start command, built with intent value 1, which these tests use to
     * activate (2 deactivates), and start id 1. Instances are only checked after the idle that
     * follows all of them.
     */
    private <T extends FxBaseService> T start(ServiceController<T> controller, SapaAppInfo... infos) {
        controller.create();
        for (SapaAppInfo info : infos) {
            controller.withIntent(intent(controller.get().getClass(), info, 1)).startCommand(0, 1);
        }
        idle();
        return controller.get();
    }

    private VocoderService start(SapaAppInfo... infos) {
        return start(Robolectric.buildService(VocoderService.class), infos);
    }

    /**
     * Counts exact matches only, so a command that merely begins with the given text is not
     * counted.
     */
    private static long count(List<String> commands, String command) {
        return commands.stream().filter(command::equals).count();
    }

    @Test
    public void activationSetsUpTheInstanceOnceTheAppServiceConnects() throws Exception {
        // As Android does it: the host's intent arrives before the app service's connection.
        VocoderService service = Robolectric.buildService(VocoderService.class).get();
        // Calling onCreate and onStartCommand directly, without idling, lets the test look before
        // the app service's connection is handled.
        service.onCreate();
        service.onStartCommand(intent(VocoderService.class, a, 1), 0, 1);
        // Until that connection arrives, the instance for a does not exist.
        assertNull(service.getInstance("a"));

        idle();
        FxInstance instance = service.getInstance("a");
        assertNotNull(instance);
        List<String> commands = commands(lastClient());
        // The first five commands are the client setup in this fixed order, and the default
        // parameters follow later in the list.
        assertEquals(Arrays.asList("init_client:" + Host.PACKAGE + ":libwave.so", "start_client ",
                "loadfx:vocodersynth", "activate", "ping"), commands.subList(0, 5));
        assertTrue(commands.containsAll(Arrays.asList("setparam:Synth_release:20.0",
                "setparam:Synth_tone:64.0", "setparam:Synth_mix:64.0")));
        assertNotNull(service.getAppService().getActiveApp(a.getApp()));

        // After two more seconds, exactly one more ping has gone out, two in all, and the
        // parameter is unchanged.
        idleFor(2000);
        assertEquals(2, count(commands(lastClient()), "ping"));
        assertEquals("64.0", instance.getParameter("Synth_tone"));

        // Once connected, a second activation creates instance b at once, without idling, as a
        // separate object from a's.
        service.onStartCommand(intent(VocoderService.class, Host.appInfo("b", null), 1), 0, 2);
        assertNotSame(instance, service.getInstance("b"));
        assertNotNull(service.getInstance("b"));
    }

    @Test
    public void aSavedPresetIsRestoredInsteadOfTheDefault() {
        Bundle configuration = new Bundle();
        // A saved preset naming only the mix and an empty tone replaces the defaults: tone is sent
        // with an empty value and release is not sent at all.
        configuration.putString("current_preset", "Synth_mix=5.0,Synth_tone=");
        start(Host.appInfo("a", configuration));

        List<String> commands = commands(lastClient());
        assertTrue(commands.contains("setparam:Synth_mix:5.0"));
        assertTrue(commands.contains("setparam:Synth_tone:"));
        assertFalse(commands.contains("setparam:Synth_release:20.0"));
    }

    @Test
    public void deactivatingTheLastInstanceStopsTheService() throws Exception {
        ServiceController<VocoderService> controller = Robolectric.buildService(VocoderService.class);
        VocoderService service = start(controller, a, Host.appInfo("b", null));
        // a's client is taken as the second from last and b's as the last.
        int client = engine().getClients().get(engine().getClients().size() - 2);

        // Intent value 2 deactivates a: the instance, its engine client and its active-app entry
        // go, yet the service keeps running because b remains.
        controller.withIntent(intent(VocoderService.class, a, 2)).startCommand(0, 3);
        assertNull(service.getInstance("a"));
        assertTrue(commands(client).contains("deactivate"));
        assertFalse(engine().getClients().contains(client));
        assertNull(service.getAppService().getActiveApp(a.getApp()));
        assertFalse(shadowOf(service).isStoppedBySelf());

        // The host has already taken b off its active apps when its deactivation arrives.
        client = lastClient();
        // b is taken off the active apps first. Its deactivation must still run, and with no
        // instance left the service stops itself.
        service.getAppService().removeFromActiveApps(Host.appInfo("b", null).getApp());
        controller.withIntent(intent(VocoderService.class, Host.appInfo("b", null), 2)).startCommand(0, 4);
        assertTrue(commands(client).contains("deactivate"));
        assertFalse(engine().getClients().contains(client));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aLostInstanceIsDeactivatedWithAToast() {
        VocoderService service = start(a, Host.appInfo("b", null), Host.appInfo("c", null));
        List<Integer> clients = engine().getClients();
        // The last three clients are taken as those of a, b and c in that order, and each is lost
        // in a different way.
        int shutDown = clients.get(clients.size() - 3);
        int killed = clients.get(clients.size() - 2);
        int hung = clients.get(clients.size() - 1);

        // A shutdown message from the engine loses a: its client is sent deactivate and a toast
        // names the instance.
        engine().sendMessage(shutDown, "shutdown");
        idle();
        assertNull(service.getInstance("a"));
        assertTrue(commands(shutDown).contains("deactivate"));
        assertEquals("Instance a was lost", ShadowToast.getTextOfLatestToast());

        // A killed client loses b in the same way once idle has run.
        engine().kill(killed);
        idle();
        assertNull(service.getInstance("b"));
        assertEquals("Instance b was lost", ShadowToast.getTextOfLatestToast());

        // A hung client is only given up after 7000 ms: still present at 6999 ms, gone one
        // millisecond later.
        engine().hang(hung);
        idleFor(6999);
        assertNotNull(service.getInstance("c"));
        idleFor(1);
        assertNull(service.getInstance("c"));
        assertEquals("Instance c was lost", ShadowToast.getTextOfLatestToast());
    }

    /** An FX of the library with a bypass: the host shows its bypass actions. */
    public static class BypassFxService extends FxBaseService {
        public BypassFxService() {
            super("bypassfx");
        }

        @Override
        public PresetsUriConfig createPresetStore() {
            return new VocoderPresets();
        }
    }

    @Test
    public void theHostRunsTheBypassActions() throws Exception {
        Bundle configuration = new Bundle();
        // With bypass saved at 0.0, the "Bypass off" action shows and "Bypass on" is hidden.
        configuration.putString("current_preset", "fx_bypass_on=0.0");
        BypassFxService service = start(Robolectric.buildService(BypassFxService.class),
                Host.appInfo("a", configuration));
        SapaAppInfo info = service.getAppService().getActiveApp(a.getApp());
        assertTrue(info.getActionInfo("Bypass off").isVisible());
        assertFalse(info.getActionInfo("Bypass on").isVisible());

        // Running an action sets the parameter, sends it to the engine and swaps which of the two
        // actions is visible, seen on the same info object read earlier.
        service.getAppService().runAction(a.getApp(), "Bypass off");
        assertEquals("1.0", service.getInstance("a").getParameter("fx_bypass_on"));
        assertTrue(commands(lastClient()).contains("setparam:fx_bypass_on:1.0"));
        assertTrue(info.getActionInfo("Bypass on").isVisible());
        assertFalse(info.getActionInfo("Bypass off").isVisible());

        // Running the other action returns the parameter to 0.0 and the visibility to where it
        // started.
        service.getAppService().runAction(a.getApp(), "Bypass on");
        assertEquals("0.0", service.getInstance("a").getParameter("fx_bypass_on"));
        assertTrue(info.getActionInfo("Bypass off").isVisible());
        assertFalse(info.getActionInfo("Bypass on").isVisible());
    }
}
