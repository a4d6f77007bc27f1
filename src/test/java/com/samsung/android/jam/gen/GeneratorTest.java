/*
 * Robolectric tests of the generator plug-in base classes, run through a minimal service and
 * activity. Before each test, setUp builds a new ToneService, delivers the host's start intent for
 * instance tone-1, and idles, so each test starts with that instance active in the fake engine.
 * The tests check the commands recorded for each engine client, the status broadcasts on the local
 * broadcast manager, and the service starts the shadow application captures.
 */
package com.samsung.android.jam.gen;

import static com.samsung.audiosuite.vocodersynth.Host.commands;
import static com.samsung.audiosuite.vocodersynth.Host.engine;
import static com.samsung.audiosuite.vocodersynth.Host.idle;
import static com.samsung.audiosuite.vocodersynth.Host.idleFor;
import static com.samsung.audiosuite.vocodersynth.Host.lastClient;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.samsung.android.sdk.professionalaudio.app.SapaApp;
import com.samsung.android.sdk.professionalaudio.app.SapaAppInfo;
import com.samsung.audiosuite.vocodersynth.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeneratorTest {
    /** A generator plug-in's service: the library's caller. */
    public static class ToneService extends GeneratorService {
        /**
         * Returns no binder; the tests reach the service only through onStartCommand and its
         * fields.
         */
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public Runnable getActionDefinition(SapaApp app, String actionName) {
            return null;
        }

        @Override
        public void onServiceDisconnected() {
        }
    }

    /** A generator plug-in's screen. */
    public static class ToneActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A bare TextView is enough here, since the screen's content is not under test.
            setContentView(new TextView(this));
        }

        @Override
        protected Intent createIntent() {
            // The base activity's service requests go through this intent, and the test picks them
            // up from the started services.
            return new Intent(this, ToneService.class);
        }
    }

    private final Application app = (Application) Host.app();
    private final SapaAppInfo tone = Host.appInfo("tone-1", null);
    private ToneService service;

    @Before
    public void setUp() {
        Host.device();
        service = Robolectric.buildService(ToneService.class).get();
        // As Android does it: the host's intent arrives before the app service's connection.
        service.onCreate();
        // Start id 1; the intent carries instance tone-1.
        service.onStartCommand(Host.intent(ToneService.class, tone, 1), 0, 1);
        idle();
    }

    @Test
    public void anActivatedInstanceReachesTheEngine() throws Exception {
        // The expected commands must match exactly and in order, including the trailing space in
        // the second command.
        assertEquals(Arrays.asList("init_client:" + Host.PACKAGE + ":libwave.so", "start_client ", "activate"),
                commands(lastClient()));
        assertNotNull(service.appService.getActiveApp(tone.getApp()));
    }

    @Test
    public void theScreensStatusRequestIsAnsweredForItsInstance() {
        final List<String> statuses = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getStringExtra("com.samsung.android.jam.gen.DEVICE_ID") + " "
                        + intent.getStringExtra("com.samsung.android.jam.gen.STATUS"));
            }
        }, new IntentFilter("com.samsung.android.jam.gen.BROADCAST_ACTION"));
        // Gives the instance a known parameter so its status reply can be compared as the text
        // pitch=440.
        service.clientParams.get("tone-1").put("pitch", "440");
        // Clears earlier starts, so the next started service is the request the activity sends.
        shadowOf(app).clearStartedServices();

        ActivityController<ToneActivity> controller = Robolectric.buildActivity(ToneActivity.class,
                Host.intent(ToneActivity.class, tone, 1)).setup();
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals("com.samsung.android.jam.gen.STATUS_GET_ACTION", request.getAction());
        // Robolectric records service starts without running them, so the request is delivered by
        // hand.
        service.onStartCommand(request, 0, 2);
        idle();
        assertEquals("[tone-1 pitch=440]", statuses.toString());

        // Switches the screen to tone-2, an instance that was never activated.
        controller.newIntent(Host.intent(ToneActivity.class, Host.appInfo("tone-2", null), 1));
        idleFor(500);
        controller.pause().resume();
        request = shadowOf(app).getNextStartedService();
        assertEquals("tone-2", request.getStringExtra("com.samsung.android.jam.gen.DEVICE_ID"));
        service.onStartCommand(request, 0, 3);
        idle();
        // Still one status: the request for tone-2 is delivered, but no broadcast is added for it.
        assertEquals(1, statuses.size());
    }

    @Test
    public void aDeactivatedCallersClientIsRemoved() throws Exception {
        int client = lastClient();
        // Removing the app from the active apps is expected to send deactivate and drop its engine
        // client, parameters and service.
        service.appService.removeFromActiveApps(tone.getApp());
        assertTrue(commands(client).contains("deactivate"));
        assertFalse(engine().getClients().contains(client));
        assertNull(service.appService.getActiveApp(tone.getApp()));
        assertNull(service.clientParams.get("tone-1"));
        assertTrue(shadowOf(service).isStoppedBySelf());

        // An app with an unknown instance id is logged as an error rather than thrown; the test
        // checks the last message under the tag.
        service.removeClient(new SapaApp(Host.PACKAGE, "unknown"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("mySuperTag: GeneratorService");
        assertEquals("app No SapaProcessor with given instance id", logs.get(logs.size() - 1).msg);
    }
}
