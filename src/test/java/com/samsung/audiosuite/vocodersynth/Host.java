package com.samsung.audiosuite.vocodersynth;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.sdk.professionalaudio.SapaServiceInternal;
import com.samsung.android.sdk.professionalaudio.app.SapaApp;
import com.samsung.android.sdk.professionalaudio.app.SapaAppInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the device (brand, permission) and the host app (its intents, its engine) for the tests.
 */
public final class Host {
    /**
     * The app's package, also used as the package of the plug-in services in the tests.
     */
    public static final String PACKAGE = "com.samsung.audiosuite.vocodersynth";

    private Host() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A device of the SDK's maker, with the microphone permission granted. */
    public static void device() {
        ShadowBuild.setBrand("samsung");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    public static SapaAppInfo appInfo(String instanceId, Bundle configuration) {
        SapaAppInfo info = new SapaAppInfo(new SapaApp(PACKAGE, instanceId));
        info.setConfiguration(configuration);
        return info;
    }

    /** The host's intent for an instance: state 1 activates it, 2 deactivates it. */
    public static Intent intent(Class<?> target, SapaAppInfo info, int state) {
        return info.putInto(new Intent(app(), target), state);
    }

    /**
     * Android starts the plug-in's service for the host; an activity that binds it is handed its
     * binder.
     */
    public static VocoderService startService() {
        VocoderService service = Robolectric.buildService(VocoderService.class).create().get();
        // Any bindService call for VocoderService's component is handed this one service's binder,
        // so all activities share it.
        shadowOf((Application) app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), VocoderService.class), service.onBind(null));
        return service;
    }

    /** The host activates an instance and the app service's answers arrive. */
    public static void activate(VocoderService service, SapaAppInfo info) {
        // Flags 0, start id 1.
        service.onStartCommand(intent(VocoderService.class, info, 1), 0, 1);
        // The service's answers are posted to the main looper; idle runs them before returning.
        idle();
    }

    public static SapaServiceInternal engine() {
        return SapaServiceInternal.getInstance();
    }

    /** The engine's newest client. */
    public static int lastClient() {
        List<Integer> clients = engine().getClients();
        // Throws IndexOutOfBoundsException when the engine has no client yet.
        return clients.get(clients.size() - 1);
    }

    /** The commands the engine got from a client, without the client's name. */
    public static List<String> commands(int client) {
        List<String> commands = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SapaEngine")) {
            // The trailing space keeps client 1 from matching the lines of client 12. Example: for
            // client 7, "7 x!setparam:a:1.0" gives "setparam:a:1.0", the text after the first '!'.
            if (item.msg.startsWith(client + " ") && item.msg.contains("!")) {
                commands.add(item.msg.substring(item.msg.indexOf('!') + 1));
            }
        }
        return commands;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds, for work done on other threads. */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        idle();
        // At most 200 rounds of 10 ms, about two seconds. It returns without failing when the
        // condition never holds, leaving the caller's asserts to fail.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            android.os.SystemClock.sleep(10);
            idle();
        }
    }

    public static void idleFor(long millis) {
        // Advances the main looper's clock by millis and runs the tasks that fall due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
