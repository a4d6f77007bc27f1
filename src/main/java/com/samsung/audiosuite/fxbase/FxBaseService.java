/*
 * Hosts FX instances for a professional-audio host. A start command in state 1 carries app info to
 * activate, and one in state 2 names an app to deactivate; each activation builds an FxInstance
 * stored by instance id. onCreate starts SapaService and connects SapaAppService, and activations
 * that arrive before the app service connects are queued and replayed by the connect listener. The
 * instance map is guarded by the service's monitor, a killed instance is removed on the
 * main-thread handler, and the service stops itself when its last instance is deactivated.
 * Activities bind through LocalBinder to reach the service and its instances directly.
 */
package com.samsung.audiosuite.fxbase;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.AndroidRuntimeException;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;

import com.talrivel.widgets.toast.ToastHelper;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.professionalaudio.Sapa;
import com.samsung.android.sdk.professionalaudio.SapaService;
import com.samsung.android.sdk.professionalaudio.app.SapaActionDefinerInterface;
import com.samsung.android.sdk.professionalaudio.app.SapaApp;
import com.samsung.android.sdk.professionalaudio.app.SapaAppInfo;
import com.samsung.android.sdk.professionalaudio.app.SapaAppService;
import com.samsung.android.sdk.professionalaudio.app.SapaServiceConnectListener;
import com.samsung.audiosuite.fxbase.action.BypassOffAction;
import com.samsung.audiosuite.fxbase.action.BypassOnAction;
import com.samsung.audiosuite.fxbase.presets.PresetsUriConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FxBaseService extends Service {
    private static final String logTag = "fxbase:j:FxBaseService";

    /**
     * Passed to every FxInstance and used in activation error logs.
     */
    private final String appName;
    /**
     * Main-looper handler created in onCreate; kill handling is posted to it.
     */
    protected Handler handler;
    /**
     * When non-null, receives instance ids on activation and deactivation.
     */
    private InstanceStateListener stateListener;
    private SapaService sapaService;
    private SapaAppService sapaAppService;
    /**
     * Built by the subclass in onCreate; getDefaultPresetData queries its URI.
     */
    private PresetsUriConfig presetStore;

    /**
     * Only the kill callback acts. It posts to the handler and, under the service lock,
     * deactivates and shows a toast only if the id is still registered, so a kill that races an
     * explicit deactivation is handled once.
     */
    private FxInstance.InstanceListener instanceListener = new FxInstance.InstanceListener() {

        @Override
        public void onParameterChanged(FxInstance instance, String name, String value) {
        }

        @Override
        public void onActionReady(FxInstance instance, FxAction action) {
        }

        @Override
        public void onInstanceKilled(FxInstance instance) {

            final String instanceId = instance.getInstanceId();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (FxBaseService.this) {
                        if (instances.containsKey(instanceId)) {
                            deactivateInstance(instanceId);
                            String killedMessage = String.format(getResources().getString(R.string.sapaprocessor_killed), instanceId);
                            ToastHelper.showToast(FxBaseService.this, killedMessage, Toast.LENGTH_LONG);
                        }
                    }
                }
            });
        }
    };

    /**
     * Keeps track of FX instances based on the instance identifiers assigned by Smart Jam.
     */
    private final ArrayMap<String, FxInstance> instances = new ArrayMap<String, FxInstance>();
    /**
     * Pending Smart Jam applications, to be activated.
     */
    private final ArrayList<SapaAppInfo> pendingApps = new ArrayList<SapaAppInfo>();
    /**
     * Set when SapaAppService connects; onStartCommand uses it to choose between activating now
     * and queuing.
     */
    private final AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * Resolves a host-requested action by looking up the instance under the service lock, then
     * asking that instance for the action outside the lock.
     */
    private SapaActionDefinerInterface actionDefiner = new SapaActionDefinerInterface() {

        @Override
        public Runnable getActionDefinition(SapaApp sapaApp, String actionName) {
            FxInstance inst;
            synchronized (FxBaseService.this) {
                Log.d(logTag, "getActionDefinition: id=" + sapaApp.getInstanceId() + " action=" + actionName);
                inst = instances.get(sapaApp.getInstanceId());
            }
            return inst.getAction(actionName);
        }
    };
    /**
     * On connect, replays queued activations in arrival order and then empties the queue. On
     * disconnect, the service stops itself only when no instances remain.
     */
    private SapaServiceConnectListener connectListener = new SapaServiceConnectListener() {

        @Override
        public void onServiceConnected() {
            Log.d(logTag, "SapaAppService connected");
            connected.set(true);
            for (SapaAppInfo pa : pendingApps) {
                activate(pa);
            }
            pendingApps.clear();
        }

        @Override
        public void onServiceDisconnected() {
            Log.d(logTag, "SapaAppService disconnected");

            boolean isEmpty;
            synchronized (FxBaseService.this) {
                isEmpty = instances.isEmpty();
            }

            if (isEmpty) {
                Log.d(logTag, "No active instances. Stopping self.");
                stopSelf();
            }
        }
    };

    public FxBaseService(String appName) {

        this.appName = appName;
    }

    /**
     * Removes the app's instance and stops the service when the map becomes empty; an unknown id
     * is only logged by deactivateInstance, but stopSelf still runs if no instances remain.
     */
    private synchronized void deactivate(SapaApp sapaApp) {

        String appId = sapaApp.getInstanceId();
        Log.d(logTag, "deactivate SAPA " + appId);

        deactivateInstance(appId);

        if (instances.isEmpty()) {
            stopSelf();
        }
    }

    private void addPendingActivation(SapaAppInfo appInfo) {
        Log.d(logTag, "addPendingActivation: " + appInfo.getApp().getInstanceId());
        pendingApps.add(appInfo);
    }

    /**
     * Needs both SAPA connections created in onCreate. The instance gets bypass actions, then
     * setup and activate; an FxInstanceException tears it down and it is never registered. A
     * successful instance restores its preset before it is stored, listened to and reported to
     * stateListener.
     */
    private synchronized void activate(SapaAppInfo appInfo) {

        Log.d(logTag, "activate: " + appInfo.getApp().getInstanceId());

        if (sapaService == null || sapaAppService == null) {
            Log.e(logTag, "Cannot activate without ready SAPA service connections!");
            return;
        }

        FxInstance inst = createInstance(this, sapaService, sapaAppService, appName);

        try {

            ArrayList<FxAction> actions = new ArrayList<FxAction>();
            addBypassActions(actions);
            inst.setup(appInfo, actions);
            inst.activate();

        } catch (FxInstance.FxInstanceException e) {

            Log.e(logTag, "Error when activating " + appName, e);
            inst.teardown();
            return;
        }

        inst.restorePreset();
        instances.put(inst.getInstanceId(), inst);
        inst.addListener(instanceListener);

        if (stateListener != null) {
            stateListener.onInstanceActivated(inst.getInstanceId());
        }
    }

    /**
     * Factory hook that lets a subclass return its own FxInstance type.
     */
    protected FxInstance createInstance(FxBaseService fxBaseService, SapaService sapaService, SapaAppService sapaAppService, String appName) {
        return new FxInstance(fxBaseService, sapaService, sapaAppService, appName);
    }

    /**
     * The map entry is removed before teardown, so a kill callback for the same id that is already
     * queued on the handler finds nothing and does not tear the instance down twice.
     */
    private synchronized void deactivateInstance(String instanceId) {

        FxInstance inst = instances.get(instanceId);
        if (inst == null) {
            Log.w(logTag, "Tried to deactivate unhandled instance " + instanceId);
            return;
        }

        Log.d(logTag, "Deactivating " + instanceId);

        instances.remove(instanceId);
        inst.removeListener(instanceListener);
        inst.teardown();

        if (stateListener != null) {
            stateListener.onInstanceDeactivated(instanceId);
        }
    }

    /**
     * Called from onDestroy: tears down every instance without notifying stateListener, then
     * disconnects the app service and stops SapaService, nulling both so later activate calls
     * refuse to run.
     */
    private synchronized void teardownAll() {

        for (FxInstance val : instances.values()) {
            Log.d(logTag, "Shutdown teardown of " + val.getInstanceId());
            val.teardown();
        }
        instances.clear();

        if (sapaAppService != null) {
            sapaAppService.disconnect();
            sapaAppService = null;
        }

        if (sapaService != null) {
            sapaService.stop(false);
            sapaService = null;
        }
    }

    /*
    Accessors.
     */
    public synchronized FxInstance getInstance(String instanceId) {
        return instances.get(instanceId);
    }

    /**
     * Adds a bypass on/off pair in which each action is set as the other's parent; nothing is
     * added when hasBypass is false.
     */
    protected void addBypassActions(final Collection<FxAction> actions) {

        if (!hasBypass()) {
            return;
        }

        Log.d(logTag, "Adding bypass actions");

        final BypassOnAction bypassOn = new BypassOnAction(getPackageName(),
                getString(R.string.bypass_on));
        final BypassOffAction bypassOff = new BypassOffAction(getPackageName(),
                getString(R.string.bypass_off));
        bypassOn.setParentAction(bypassOff);
        bypassOff.setParentAction(bypassOn);
        actions.add(bypassOn);
        actions.add(bypassOff);
    }

    public SapaAppService getAppService() {
        return sapaAppService;
    }

    /**
     * A subclass without bypass can override this to false so that activations get no bypass
     * actions.
     */
    public boolean hasBypass() {
        return true;
    }

    abstract public PresetsUriConfig createPresetStore();

    /**
     * Provides access to the service.
     */
    public class LocalBinder extends Binder {
        public FxBaseService getService() {
            return FxBaseService.this;
        }

        /**
         * Also reports the binder as dead while SapaService is null or not started.
         */
        @Override
        public boolean isBinderAlive() {
            return super.isBinderAlive() && sapaService != null && sapaService.isStarted();
        }
    }

    Handler getHandler() {
        return handler;
    }

    /**
     * Returns preset_data from the first row flagged preset_default=1, ordered by name, or an
     * empty string when there is no cursor or no row. The cursor is closed in finally on both
     * paths.
     */
    public String getDefaultPresetData() {

        Cursor c = null;
        try {

            c = getContentResolver().query(presetStore.getPresetsUri(), null, "preset_default=1",
                    new String[]{}, "preset_default DESC, preset_name ASC");

            if (c != null && c.moveToFirst()) {
                int idx = c.getColumnIndex("preset_data");
                return c.getString(idx);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return "";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new FxBaseService.LocalBinder();
    }

    /**
     * stopSelf only requests a stop, so after a SapaService start failure the app service is still
     * created and connected.
     */
    @Override
    public void onCreate() {

        super.onCreate();
        handler = new Handler(getMainLooper());
        presetStore = createPresetStore();

        Log.d(logTag, "onCreate: packageName=" + getPackageName());

        try {

            new Sapa().initialize(this);
            sapaService = new SapaService();

            // start(0) runs only when SapaService is not already started.
            if (!sapaService.isStarted()) {
                sapaService.start(0);
            }

        } catch (AndroidRuntimeException e) {
            Log.e(logTag, "Failed to start SapaService", e);
            stopSelf();
        } catch (IllegalArgumentException e) {
            Log.e(logTag, "Failed to start SapaService", e);
            stopSelf();
        } catch (InstantiationException e) {
            Log.e(logTag, "Failed to start SapaService", e);
            stopSelf();
        } catch (SsdkUnsupportedException e) {
            Log.e(logTag, "Cannot start SAPA, device does not support it", e);
            stopSelf();
        }

        sapaAppService = new SapaAppService(this);
        sapaAppService.addConnectionListener(connectListener);
        sapaAppService.setActionDefiner(actionDefiner);

        try {
            sapaAppService.connect();
        } catch (RuntimeException e) {
            Log.e(logTag, "Failed to initialize SAPA App Service", e);
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(logTag, "onDestroy");
        teardownAll();
        super.onDestroy();
    }

    /**
     * State 1 activates now or queues until connected, state 2 deactivates, and any other state
     * does nothing; START_STICKY is returned on every path.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) {
            Log.d(logTag, "intent is null");
            super.onStartCommand(null, flags, startId);
        }

        int option = SapaAppInfo.getState(intent);
        Log.d(logTag, "option=" + option);

        switch (option) {

            case 1: {

                SapaAppInfo appInfo = SapaAppInfo.getAppInfo(intent);
                if (appInfo == null) {
                    Log.d(logTag, "SapaAppInfo is null");
                    return Service.START_STICKY;
                }

                if (connected.get()) {
                    activate(appInfo);
                } else {
                    addPendingActivation(appInfo);
                }

                break;
            }
            case 2: {

                SapaApp app = SapaAppInfo.getApp(intent);
                deactivate(app);
                break;
            }
        }

        return Service.START_STICKY;
    }

    /**
     * Receives instance ids as instances are registered in or removed from the map.
     */
    public interface InstanceStateListener {
        void onInstanceActivated(String id);
        void onInstanceDeactivated(String id);
    }
}
