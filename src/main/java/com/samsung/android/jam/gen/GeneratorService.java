/*
 * Runs one audio processor per host client. Each activation creates, registers and activates a
 * SapaProcessor and records the client under its instance id in four maps (apps, processors,
 * packageNames, clientParams); a removal undoes that. Activations that arrive before the app
 * service connects are queued and replayed once it connects. Status requests from the activity are
 * answered with a local broadcast of the stored parameter map, and a deactivation that leaves no
 * client package stops the service.
 */
package com.samsung.android.jam.gen;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.professionalaudio.Sapa;
import com.samsung.android.sdk.professionalaudio.SapaProcessor;
import com.samsung.android.sdk.professionalaudio.SapaService;
import com.samsung.android.sdk.professionalaudio.app.SapaActionDefinerInterface;
import com.samsung.android.sdk.professionalaudio.app.SapaApp;
import com.samsung.android.sdk.professionalaudio.app.SapaAppInfo;
import com.samsung.android.sdk.professionalaudio.app.SapaAppService;
import com.samsung.android.sdk.professionalaudio.app.SapaAppStateListener;
import com.samsung.android.sdk.professionalaudio.app.SapaConnectionNotSetException;
import com.samsung.android.sdk.professionalaudio.app.SapaServiceConnectListener;
import com.samsung.audiosuite.fxbase.presets.BroadcastIntents;
import com.samsung.audiosuite.fxbase.presets.PresetMapCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class GeneratorService extends Service implements SapaActionDefinerInterface,
        SapaServiceConnectListener {

    private static final String TAG = "mySuperTag: " + GeneratorService.class.getSimpleName();

    private final Handler handler = new Handler();

    protected SapaAppService appService;
    private SapaService sapaService;
    private Map<String, SapaApp> apps;
    protected Map<String, ProcessorEntry> processors;
    /**
     * Holds the parameters for each instance id, encoded with PresetMapCodec for status replies;
     * addClient starts each map empty, and the field is protected, so subclasses can reach it.
     */
    protected volatile Map<String, Map<String, String>> clientParams;
    private Map<String, String> packageNames;
    /**
     * Holds the activations received while connected is false; onServiceConnected replays and
     * clears them.
     */
    private List<SapaAppInfo> pendingAppInfos = new ArrayList<>();
    private volatile boolean connected = false;
    private boolean started = false;
    /*
     * Listener to react to App state change.
     * Mainly we do it for watching for Closing event
     * for knowing when we have to destroy Service.
     */
    private SapaAppStateListener appStateListener = new SapaAppStateListener() {
        @Override
        public void onAppActivated(SapaApp app) {
        }

        // Matches the deactivated app by package name, not by instance id, so each client whose
        // recorded package equals it and that has a processor entry is removed; the empty check
        // after the loop then stops the service, and that check also passes when no client was
        // ever added.
        @Override
        public void onAppDeactivated(SapaApp app) {
            Log.d(TAG, "onAppDeactivated: " + app.getInstanceId() + " was deactivated.");

            if (!packageNames.isEmpty()) {
                for (Map.Entry<String, String> packageNameEntry : packageNames.entrySet())
                    if (app.getPackageName().contentEquals(packageNameEntry.getValue())) {
                        Log.d(TAG, "Caller is closed.");
                        String instanceId = packageNameEntry.getKey();
                        SapaApp appCaller;
                        ProcessorEntry pe = processors.get(instanceId);
                        if (pe != null) {
                            appCaller = pe.app;
                            removeClient(appCaller);
                        }
                    }
            }
            if (packageNames.isEmpty())
                stopSelf();
        }

        @Override
        public void onAppChanged(SapaApp app) {
        }

        @Override
        public void onAppInstalled(SapaApp app) {
        }

        @Override
        public void onAppUninstalled(SapaApp app) {
        }

        @Override
        public void onTransportMasterChanged(SapaApp app) {
        }
    };

    /**
     * Removal is keyed on the instance id, so a second removal for the same id finds no processor
     * entry and only logs. When the entry holds no processor, only the processors and apps entries
     * are dropped. Otherwise the maps are cleared before the processor is deactivated and
     * unregistered, and a failure to drop the app from the active list is printed without stopping
     * the teardown.
     */
    public void removeClient(SapaApp sapaApp) {
        ProcessorEntry pe;
        SapaProcessor processor = null;

        if (sapaApp == null) {
            Log.e(TAG, "Cannot delete client due to missing SapaApp");
        } else {
            pe = processors.remove(sapaApp.getInstanceId());

            if (pe == null) {
                Log.e(TAG, "app No SapaProcessor with given instance id");
            } else {
                processor = pe.processor;

                apps.remove(sapaApp.getInstanceId());
                if (processor == null)
                    Log.e(TAG, "app No SAPAProcesor with given instance id");
                else {
                    packageNames.remove(sapaApp.getInstanceId());
                    try {
                        appService.removeFromActiveApps(sapaApp);
                    } catch (SapaConnectionNotSetException e) {
                        e.printStackTrace();
                    }
                    clientParams.remove(sapaApp.getInstanceId());
                    processor.deactivate();
                    if (sapaService != null)
                        sapaService.unregister(processor);
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        apps = new ConcurrentHashMap<>();
        processors = new ConcurrentHashMap<>();
        clientParams = new ConcurrentHashMap<>();
        // Concurrent, as appStateListener removes clients while it walks the package names.
        packageNames = new ConcurrentHashMap<>();
        // The audio service is started with 0 only when it is not already running, and any failure
        // here logs and calls stopSelf.
        try {
            new Sapa().initialize(this);
            sapaService = new SapaService();
            if (!sapaService.isStarted()) {
                sapaService.start(0);
            }
        } catch (SsdkUnsupportedException | InstantiationException | RuntimeException e) {
            Log.e(TAG, "Failed to start SapaService", e);
            stopSelf();
        }
        // Only onServiceConnected sets connected and replays queued activations, so addClient
        // never runs before the connection is up.
        appService = new SapaAppService(this);
        appService.addConnectionListener(this);
        appService.setActionDefiner(this);
        appService.addAppStateListener(appStateListener);
        appService.connect();
    }

    /**
     * Activations that came before the connection run now, in arrival order.
     */
    @Override
    public void onServiceConnected() {
        connected = true;
        for (SapaAppInfo appInfo : pendingAppInfos) {
            addClient(appInfo);
        }
        pendingAppInfos.clear();
    }

    /**
     * Creates, registers and activates a processor for the app and keeps it under the app's
     * instance id, with the app's package and its parameters, none yet.
     */
    private void addClient(SapaAppInfo appInfo) {
        // On failure the method returns before any map is written, so the client is not tracked
        // and status requests for it get no reply; on success, an existing entry under the same
        // instance id is replaced.
        SapaApp app = appInfo.getApp();
        ProcessorEntry pe = new ProcessorEntry();
        pe.app = app;
        pe.processor = new SapaProcessor(this, null, null);
        try {
            sapaService.register(pe.processor);
            pe.processor.activate();
            appService.addActiveApp(appInfo);
        } catch (InstantiationException | SapaConnectionNotSetException e) {
            Log.e(TAG, "Failed to activate " + app.getInstanceId(), e);
            return;
        }
        processors.put(app.getInstanceId(), pe);
        apps.put(app.getInstanceId(), app);
        packageNames.put(app.getInstanceId(), app.getPackageName());
        clientParams.put(app.getInstanceId(), new HashMap<String, String>());
    }

    /**
     * The host's intents activate (state 1) or remove (state 2) a client; a status request is
     * answered with a local broadcast of the client's parameters.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The state is consulted only when the action does not match; for example, a DEVICE_ID
        // naming an added client whose map holds one parameter yields one broadcast carrying that
        // map as a string, while an unknown id yields none.
        if (intent != null && "com.samsung.android.jam.gen.STATUS_GET_ACTION".equals(intent.getAction())) {
            String deviceId = intent.getStringExtra("com.samsung.android.jam.gen.DEVICE_ID");
            Map<String, String> params = clientParams.get(deviceId);
            if (params != null) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                        BroadcastIntents.createBroadcastIntent(deviceId, PresetMapCodec.mapToString(params)));
            }
        } else if (SapaAppInfo.getState(intent) == 1) {
            if (connected) {
                addClient(SapaAppInfo.getAppInfo(intent));
            } else {
                pendingAppInfos.add(SapaAppInfo.getAppInfo(intent));
            }
        } else if (SapaAppInfo.getState(intent) == 2) {
            removeClient(SapaAppInfo.getApp(intent));
        }
        // Sticky, so the system may recreate the service after killing it and call this again with
        // a null intent.
        return Service.START_STICKY;
    }

    /**
     * Pairs a client's processor with its app; removeClient reads both, and the app field lets the
     * state listener hand removeClient the caller's SapaApp.
     */
    class ProcessorEntry {
        private volatile SapaProcessor processor;
        private SapaApp app;
    }
}
