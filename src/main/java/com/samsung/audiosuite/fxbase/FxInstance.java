/*
 * Connects one plugin effect to the SAPA host. setup() registers a SapaProcessor, wraps it in an
 * FxCommander listening for "shutdown" and "pong", loads the effect, adopts or attaches the
 * configuration bundle and publishes the actions to appInfo; activate(), deactivate() and
 * teardown() then act on that processor and appInfo. Parameter values are kept in params, sent
 * through the commander, and every change, executed action or lost instance is fanned out to the
 * registered InstanceListeners. A ping loop on the service Handler watches the plugin: sendPing
 * posts a 5 s timeout and sends "ping", and each "pong" cancels it and schedules the next ping 2 s
 * later. A non-null appInfo marks the instance as active; onAppDeactivated clears it.
 */
package com.samsung.audiosuite.fxbase;

import android.os.Bundle;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.Log;
import android.util.SparseArray;

import com.samsung.android.sdk.professionalaudio.SapaProcessor;
import com.samsung.android.sdk.professionalaudio.SapaService;
import com.samsung.android.sdk.professionalaudio.app.SapaActionInfo;
import com.samsung.android.sdk.professionalaudio.app.SapaApp;
import com.samsung.android.sdk.professionalaudio.app.SapaAppInfo;
import com.samsung.android.sdk.professionalaudio.app.SapaAppService;
import com.samsung.android.sdk.professionalaudio.app.SapaAppStateListener;
import com.samsung.android.sdk.professionalaudio.app.SapaConnectionNotSetException;
import com.samsung.audiosuite.fxbase.action.InstanceAction;
import com.samsung.audiosuite.fxbase.presets.PresetMapCodec;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Interface which connects the SapaService with the associated plugin instance.
 *
 * @note This class is mostly a synchronized class. Whenever you extend it, consider
 * the idea of synchronizing access if you think of writing another thread.
 */
public class FxInstance implements SapaAppStateListener {

    private static final String TAG = "fxbase:j:" + FxInstance.class.getSimpleName();

    private final FxBaseService service;
    private final SapaService sapaService;
    private final SapaAppService appService;
    private String effectName;
    /**
     * Null until setup creates it; setParameter and sendPing check for null and then only log
     * instead of sending.
     */
    protected FxCommander commander;
    /**
     * Non-null only between a successful register in setup and teardown; activate and deactivate
     * refuse to run without it.
     */
    private SapaProcessor processor;
    /**
     * Set at the end of a successful setup, replaced by onAppChanged and cleared by
     * onAppDeactivated; null means the instance is not active.
     */
    private SapaAppInfo appInfo;

    /**
     * Starts as a private bundle; setup swaps in the host's bundle when the host already has one,
     * so restorePreset reads the saved preset from whichever bundle is current.
     */
    private Bundle configBundle = new Bundle();
    /**
     * Keyed by label, so two actions with the same label leave only the later one reachable
     * through getAction.
     */
    protected final ArrayMap<String, FxAction> actions = new ArrayMap<>();
    protected final Map<String, String> params = new HashMap<>();

    /**
     * Copy-on-write so callbacks from the processor, the commander and the Handler can iterate
     * while listeners are added or removed.
     */
    private final Set<InstanceListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Kept as fields so the very same Runnable objects can later be removed from the Handler by
     * removeCallbacks.
     */
    protected final PingTimeoutTask pingTimeoutTask = new PingTimeoutTask();
    protected final PingTask pingTask = new PingTask();

    public class FxInstanceException extends Exception {
        public FxInstanceException(String m) {
            super(m);
        }

        public FxInstanceException(String m, Throwable cause) {
            super(m, cause);
        }
    }

    /**
     * This interface enables reacting on instance changes: parameter changes,
     * executed actions and lost instances. It is registered in the FxInstance.
     */
    public interface InstanceListener {
        void onParameterChanged(FxInstance instance, String key, String value);

        void onInstanceKilled(FxInstance instance);

        void onActionReady(FxInstance instance, FxAction action);
    }

    /**
     * Passed into the SapaProcessor created in setup; a killed processor is reported to every
     * listener as a lost instance.
     */
    private SapaProcessor.StatusListener statusListener = new SapaProcessor.StatusListener() {
        @Override
        public void onKilled() {
            Log.d(TAG, "onKilled for " + getInstanceId());
            for (InstanceListener listener : listeners) {
                listener.onInstanceKilled(FxInstance.this);
            }
        }
    };

    /**
     * Registered for both prefixes in setup; only messages exactly equal to "shutdown" or "pong"
     * are acted on, and any other text is ignored.
     */
    private FxCommander.CommandListener commandListener = new FxCommander.CommandListener() {
        @Override
        public void onMessage(String s) {
            if (s.equals("shutdown")) {
                Log.d(TAG, "Received shutdown notification from native side for "
                        + getInstanceId());
                for (InstanceListener listener : listeners) {
                    listener.onInstanceKilled(FxInstance.this);
                }
            } else if (s.equals("pong")) {
                Handler handler = service.getHandler();
                // Example: a ping sent at t=0 s posts its timeout for t=5 s; a pong at t=1 s
                // cancels it and the next ping goes out at t=3 s.
                handler.removeCallbacks(pingTimeoutTask);
                handler.postDelayed(pingTask, 2000L);
            }
        }
    };

    /**
     * Only stores its collaborators; nothing talks to the host or plugin until setup runs.
     */
    public FxInstance(FxBaseService service,
                      SapaService sapaService,
                      SapaAppService appService,
                      String effectName) {
        this.service = service;
        this.sapaService = sapaService;
        this.appService = appService;
        this.effectName = effectName;
    }

    private void notifyParamChanged(final String key, final String value) {
        for (InstanceListener listener : listeners) {
            listener.onParameterChanged(this, key, value);
        }
    }

    /**
     * Returns the {@link Bundle} which will belong to this instance throughout App lifecycle.
     */
    public Bundle getConfiguration() {
        return configBundle;
    }

    /**
     * This method allows clients to retrieve the {@code FxAction} which has a certain label.
     * We assume that label uniqueness is guaranteed by the implementation.
     *
     * @param label the label to match
     * @return the matching action, or null, if none was found
     */
    public synchronized FxAction getAction(String label) {
        return actions.get(label);
    }

    /**
     * Provisions this instance with SapaAppInfo config info and an actions list.
     * This is not to be ever called from client code.
     */
    synchronized void setup(SapaAppInfo appInfo,
                            Collection<FxAction> actionsInfo)
            throws FxInstanceException {

        Log.d(TAG, "Setup for " + appInfo.getApp().getInstanceId());

        // If registering fails, processor is reset to null so that a later activate throws
        // IllegalStateException instead of using an unregistered processor.
        this.processor = new SapaProcessor(service, null, statusListener);
        try {
            sapaService.register(processor);
        } catch (InstantiationException e) {
            this.processor = null;
            throw new FxInstanceException(
                    "Failed to instantiate SAPA processor for " + effectName, e);
        }
        this.commander = new FxCommander(processor);
        commander.addListener("shutdown", commandListener);
        commander.addListener("pong", commandListener);

        try {
            // On a failed load the processor is unregistered and nulled again, and appInfo stays
            // unset, so the instance remains inactive.
            commander.loadEffect(effectName);
        } catch (FxCommander.CommandException e) {
            sapaService.unregister(processor);
            this.processor = null;
            throw new FxInstanceException("Failed to load effect " + effectName, e);
        }

        // Assigned only after the effect loaded, so any earlier failure leaves getInstanceId
        // returning "".
        this.appInfo = appInfo;

        Bundle hostConfig = appInfo.getConfiguration();
        if (hostConfig == null) {
            // No configuration yet, attach our own bundle
            Log.d(TAG, "Null SAPA App configuration");
            // Attaching the private bundle makes it the host's configuration, so later reads
            // through appInfo.getConfiguration() see the same object.
            appInfo.setConfiguration(configBundle);
        } else {
            this.configBundle = hostConfig;
        }

        // The counter is only the SparseArray index: three actions get keys 0, 1 and 2,
        // independent of each action's computeId value.
        int id = 0;
        SparseArray<SapaActionInfo> actionInfoArray = new SparseArray<>();
        for (FxAction action : actionsInfo) {
            // Binding here is what lets each action's run() report back through
            // notifyActionExecuted.
            action.bind(this);
            actions.put(action.getLabel(), action);

            Log.d(TAG, String.format("setupInfo: new SapaActionInfo(%s, %d, %s)",
                    action.getLabel(), action.getId(), action.getKey()));
            actionInfoArray.put(id++, new SapaActionInfo(action.getLabel(),
                    action.getId(), action.getKey()));
        }
        appInfo.setActions(actionInfoArray);

        // Added last, so a setup that throws earlier leaves no state listener registered with the
        // app service.
        appService.addAppStateListener(this);
    }

    void notifyActionExecuted(FxAction action) {
        for (InstanceListener listener : listeners) {
            listener.onActionReady(this, action);
        }
    }

    /**
     * The action is looked up in appInfo by label, and the whole appInfo is then pushed to the
     * host. Throws IllegalStateException when the instance is inactive, and FxInstanceException
     * for an unknown label or a missing connection.
     */
    public synchronized void setActionVisible(FxAction fxAction, boolean visible)
            throws FxInstanceException {
        if (appInfo != null) {
            SapaActionInfo actionInfo = appInfo.getActionInfo(fxAction.getLabel());
            if (actionInfo == null) {
                throw new FxInstanceException(
                        "Tried to set visibility for action " + fxAction.getLabel() +
                                " not registered for instance " + getInstanceId());
            }
            actionInfo.setVisible(visible);
            try {
                appService.changeAppInfo(appInfo);
            } catch (SapaConnectionNotSetException e) {
                throw new FxInstanceException("Failed to update SAPA App info action " +
                        fxAction.getLabel());
            }
        } else {
            throw new IllegalStateException("Tried to set action visibility on inactive SAPA app");
        }
    }

    public void setParameter(String id, float value) throws FxCommander.CommandException {
        // Example: 0.5f is sent as "0.5" and 1.0F as "1.0".
        setParameter(id, String.valueOf(value));
    }

    /**
     * Stores the parameter value and sends it to the plugin.
     */
    public void setParameter(String id, String value) throws FxCommander.CommandException {
        // Stored before sending, so params and listeners reflect the new value even when the
        // commander is null or the send fails.
        storeParameter(id, value);
        if (commander != null) {
            try {
                commander.setParameter(id, value);
            } catch (FxCommander.CommandException e) {
                Log.e(TAG, "Failed to setParameter " + id + " to " + value
                        + " for " + effectName, e);
                throw e;
            }
        } else {
            Log.e(TAG, "Tried to setParameter on a dead/uninitialized FxInstance for "
                    + effectName + "!");
        }
    }

    public void setBypass(boolean isBypassed) {
        // Only the first entry whose id contains "bypass_on" is set, to "1.0" or "0.0"; HashMap
        // order decides which one when several match. Without such an entry, nothing happens.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String paramId = entry.getKey();
            if (paramId.contains("bypass_on")) {
                float paramValue = isBypassed ? 1.0F : 0.0F;
                try {
                    setParameter(paramId, paramValue);
                } catch (FxCommander.CommandException e) {
                    // We want silent ignore
                }
                break;
            }
        }
    }


    public boolean addListener(InstanceListener listener) {
        // Set semantics: registering the same listener twice returns false and still notifies it
        // once.
        return listeners.add(listener);
    }

    public String getInstanceId() {
        return appInfo != null ? appInfo.getApp().getInstanceId() : "";
    }

    public String getParameter(String id) {
        return params.get(id);
    }

    protected void storeParameter(String id, String value) {
        // Listeners fire only when the string differs: storing "0.5" twice notifies once, but
        // "0.5" then "0.50" notifies twice. Bypass actions are refreshed on every bypass store,
        // changed or not.
        String oldValue = params.get(id);

        params.put(id, value);

        // Notify only when the value actually changed
        if (oldValue == null || !oldValue.equals(value)) {
            notifyParamChanged(id, value);
        }
        if (id.contains("bypass_on")) {
            updateBypassActions();
        }
    }

    public boolean removeListener(InstanceListener listener) {
        return listeners.remove(listener);
    }

    public synchronized void loadPreset(String presetData) {
        Log.d(TAG,"loadPreset(" + presetData + ")");

        // params is cleared first, so the preset replaces rather than merges. Every entry then has
        // no old value, so each one is notified, stored and sent through setParameter.
        Map<String, String> parsedValues = PresetMapCodec.stringToMap(presetData);
        params.clear();
        Set<Map.Entry<String, String>> entrySet = parsedValues.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            try {
                setParameter(entry.getKey(), entry.getValue());
            } catch (FxCommander.CommandException e) {
                // Ignored, the remaining parameters are still applied
            }
        }

        // Refreshed once more after all entries, which also covers a preset with no bypass
        // parameter.
        updateBypassActions();
    }

    /**
     * Parses the first matching value with Float.valueOf: "1" and "1.0" give true, no bypass
     * parameter gives false, and a non-numeric value throws NumberFormatException.
     */
    public boolean isBypassOn() {
        boolean bypassOn = false;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String paramId = entry.getKey();
            String value = entry.getValue();
            if (paramId.contains("bypass_on")) {
                bypassOn = Float.valueOf(value) == 1.0F;
                break;
            }
        }
        return bypassOn;
    }

    public Map<String, String> getParameters() {
        // A read-only live view; later changes to params show through it.
        return Collections.unmodifiableMap(params);
    }

    public String serializePreset() {
        return PresetMapCodec.mapToString(params);
    }

    /**
     * Runs only when no pong arrived within 5 s of the last ping and reports the instance as
     * killed to every listener.
     */
    private class PingTimeoutTask implements Runnable {
        @Override
        public void run() {
            Log.e(TAG, "Ping timeout in instance " + getInstanceId());
            for (InstanceListener listener : listeners) {
                listener.onInstanceKilled(FxInstance.this);
            }
        }
    }

    private class PingTask implements Runnable {
        @Override
        public void run() {
            sendPing();
        }
    }

    protected void sendPing() {
        Handler handler = service.getHandler();
        // The timeout is posted before sending, so a null commander or a failed send also ends in
        // onInstanceKilled after 5 s unless a pong arrives.
        handler.postDelayed(pingTimeoutTask, 5000L);
        if (commander == null) {
            // Not set up yet, nothing to send to
            Log.e(TAG, "Cannot send ping for instance " + getInstanceId() + ", not initialized");
        } else {
            try {
                commander.sendCommand("ping");
            } catch (FxCommander.CommandException e) {
                Log.e(TAG, "Sending ping failed for instance " + getInstanceId(), e);
            }
        }
    }

    /**
     * Activates this instance and registers it as an active SAPA app.
     * @throws FxInstanceException if the app could not be added as active
     */
    synchronized void activate() throws FxInstanceException {
        // Same guard as in deactivate()
        if (processor == null || appInfo == null) {
            throw new IllegalStateException("Programmer error! Called activate after setup failed " +
                    "or after teardown!");
        }

        Log.d(TAG, "Activate " + appInfo.getApp().getInstanceId());
        // The processor is activated before its port is copied into appInfo and before the app is
        // announced to the host as active.
        processor.activate();
        appInfo.setPortFromSapaProcessor(processor);
        try {
            appService.addActiveApp(appInfo);
        } catch (SapaConnectionNotSetException | IllegalArgumentException e) {
            throw new FxInstanceException("Failed to activate service for " + effectName, e);
        }
    }

    /**
     * De-activates an {@link FxInstance} and un-subscribes from SAPA.
     */
    synchronized void deactivate() {
        if (processor == null || appInfo == null) {
            throw new IllegalStateException("Programmer error! Called deactivate after setup failed" +
                    " or after teardown!");
        }

        try {
            // A failed removal at the host is only logged; the processor is still deactivated.
            appService.removeFromActiveApps(appInfo.getApp());
        } catch (SapaConnectionNotSetException e) {
            Log.e(TAG, "Failed to remove SAPA service", e);
        }
        processor.deactivate();
    }

    /**
     * Tears down an FxInstance, unregistering its processor.
     */
    synchronized void teardown() {
        // Nulling processor afterwards makes a second teardown skip this block. The state listener
        // is removed in either case.
        if (processor != null) {
            // An app the host already deactivated (appInfo cleared by onAppDeactivated) is no
            // longer active there, so only its processor is deactivated.
            if (appInfo != null) {
                deactivate();
            } else {
                processor.deactivate();
            }
            sapaService.unregister(processor);
            processor = null;
        }

        appService.removeAppStateListener(this);
    }

    /**
     * Restores a preset: either the previously saved configuration or the default one,
     * if such is available.
     */
    void restorePreset() {
        // Uses the preset saved under "current_preset", else the service default; empty strings
        // count as missing, and with neither available nothing is loaded.
        String presetString = configBundle.getString("current_preset");
        if (presetString == null || presetString.isEmpty()) {
            presetString = service.getDefaultPresetData();
        }

        if (presetString != null && !presetString.isEmpty()) {
            loadPreset(presetString);
        } else {
            Log.d(TAG, "No preset to load.");
        }
    }

    /**
     * Saves the current parameters as preset into the SAPA app configuration.
     */
    public synchronized void saveConfiguration() {
        if (appInfo != null) {
            // Written under "current_preset", the key restorePreset reads, into the bundle of the
            // current appInfo.
            String presetData = PresetMapCodec.mapToString(params);
            Bundle config = appInfo.getConfiguration();
            config.putString("current_preset", presetData);
            try {
                appService.changeAppInfo(appInfo);
            } catch (SapaConnectionNotSetException e) {
                Log.e(TAG, "Failed to notify about SAPA configuration change", e);
            }
        } else {
            Log.w(TAG, "Configuration not saved, instance not initialized");
        }
    }

    /**
     * Acts only when the service has bypass actions. The action is chosen by the bypass_on or
     * bypass_off label, and the cast throws ClassCastException if that label belongs to a
     * different FxAction type.
     */
    public void updateBypassActions() {
        boolean isBypassOn = isBypassOn();
        boolean hasBypassAction = service.hasBypass();
        if (hasBypassAction) {
            Log.d(TAG, "Updating bypass actions, bypassOn: " + isBypassOn);
            InstanceAction stateAction;
            if (isBypassOn) {
                stateAction = (InstanceAction) getAction(service.getString(R.string.bypass_on));
            } else {
                stateAction = (InstanceAction) getAction(service.getString(R.string.bypass_off));
            }

            if (stateAction != null) {
                // The action matching the current state is made visible, which hides its parent,
                // the opposite action.
                stateAction.setActionVisible(true);
            }
        }
    }

    @Override
    public void onAppInstalled(SapaApp sapaApp) {
        // We care not about this
    }

    @Override
    public void onAppActivated(SapaApp activeApp) {
        // activeApp may be null
        if (activeApp != null && getInstanceId().equals(activeApp.getInstanceId())) {
            sendPing();
        }
    }

    @Override
    public void onAppDeactivated(SapaApp deactivatedApp) {
        // Both ping tasks are removed from the Handler, which ends the loop and any pending
        // timeout for this instance.
        if (deactivatedApp != null && getInstanceId().equals(deactivatedApp.getInstanceId())) {
            Handler handler = service.getHandler();
            handler.removeCallbacks(pingTask);
            handler.removeCallbacks(pingTimeoutTask);
            // Clearing appInfo makes the instance inactive: getInstanceId returns "" and
            // saveConfiguration and setActionVisible refuse.
            appInfo = null;
        }
    }

    @Override
    public void onAppChanged(SapaApp sapaApp) {
        // Replaces appInfo with the host's current copy; if the connection fails, the old appInfo
        // is kept.
        if ((sapaApp != null) && (appInfo != null) && (
                appInfo.getApp().getInstanceId().equals(sapaApp.getInstanceId()))) {
            try {
                appInfo = appService.getActiveApp(appInfo.getApp());
            } catch (SapaConnectionNotSetException e) {
                Log.e(TAG, "SAPA connection failed while updating SAPA App Info", e);
            }
        }
    }

    @Override
    public void onAppUninstalled(SapaApp unInstalledApp) {
        // We care not about this
    }

    @Override
    public void onTransportMasterChanged(SapaApp masterApp) {
        // We care not about this
    }
}
