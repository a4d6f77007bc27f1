/*
 * Stand-in for the audio SDK's SapaAppService: the app's connection to the host app, which keeps
 * the active app instances and tells each state listener of their changes. connect() completes on
 * the main looper, as a bound service does. The host side (the start, a test) runs the app's
 * actions with runAction.
 */
package com.samsung.android.sdk.professionalaudio.app;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SapaAppService {
    private final Context context;
    private boolean connected;
    private final Set<SapaServiceConnectListener> connectionListeners = new CopyOnWriteArraySet<>();
    private final Set<SapaAppStateListener> stateListeners = new CopyOnWriteArraySet<>();
    private final Map<String, SapaAppInfo> activeApps = new LinkedHashMap<>();
    private SapaActionDefinerInterface actionDefiner;

    public SapaAppService(Context context) {
        this.context = context;
    }

    public void connect() {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                for (SapaServiceConnectListener listener : connectionListeners) {
                    listener.onServiceConnected();
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public void addConnectionListener(SapaServiceConnectListener listener) {
        connectionListeners.add(listener);
    }

    public void setActionDefiner(SapaActionDefinerInterface definer) {
        actionDefiner = definer;
    }

    public void addAppStateListener(SapaAppStateListener listener) {
        stateListeners.add(listener);
    }

    public void removeAppStateListener(SapaAppStateListener listener) {
        stateListeners.remove(listener);
    }

    private void checkConnection() throws SapaConnectionNotSetException {
        if (!connected) {
            throw new SapaConnectionNotSetException("SapaAppService is not connected");
        }
    }

    public void addActiveApp(SapaAppInfo info) throws SapaConnectionNotSetException {
        checkConnection();
        activeApps.put(info.getApp().getInstanceId(), info);
        for (SapaAppStateListener listener : stateListeners) {
            listener.onAppActivated(info.getApp());
        }
    }

    public void removeFromActiveApps(SapaApp app) throws SapaConnectionNotSetException {
        checkConnection();
        activeApps.remove(app.getInstanceId());
        for (SapaAppStateListener listener : stateListeners) {
            listener.onAppDeactivated(app);
        }
    }

    public void changeAppInfo(SapaAppInfo info) throws SapaConnectionNotSetException {
        checkConnection();
        activeApps.put(info.getApp().getInstanceId(), info);
        for (SapaAppStateListener listener : stateListeners) {
            listener.onAppChanged(info.getApp());
        }
    }

    public SapaAppInfo getActiveApp(SapaApp app) throws SapaConnectionNotSetException {
        checkConnection();
        return activeApps.get(app.getInstanceId());
    }

    public List<SapaAppInfo> getAllActiveApp() throws SapaConnectionNotSetException {
        checkConnection();
        return new ArrayList<>(activeApps.values());
    }

    /** Host side: asks the app's action definer for the named action and runs it. */
    public void runAction(SapaApp app, String actionName) {
        actionDefiner.getActionDefinition(app, actionName).run();
    }
}
