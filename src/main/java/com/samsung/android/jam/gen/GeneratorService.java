package com.samsung.android.jam.gen;

import android.app.Service;
import android.os.Handler;
import android.util.Log;

import com.samsung.android.sdk.professionalaudio.SapaProcessor;
import com.samsung.android.sdk.professionalaudio.SapaService;
import com.samsung.android.sdk.professionalaudio.app.SapaActionDefinerInterface;
import com.samsung.android.sdk.professionalaudio.app.SapaApp;
import com.samsung.android.sdk.professionalaudio.app.SapaAppInfo;
import com.samsung.android.sdk.professionalaudio.app.SapaAppService;
import com.samsung.android.sdk.professionalaudio.app.SapaAppStateListener;
import com.samsung.android.sdk.professionalaudio.app.SapaConnectionNotSetException;
import com.samsung.android.sdk.professionalaudio.app.SapaServiceConnectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class GeneratorService extends Service implements SapaActionDefinerInterface,
        SapaServiceConnectListener {

    private static final String TAG = "mySuperTag: " + GeneratorService.class.getSimpleName();

    private final Handler handler = new Handler();

    protected SapaAppService appService;
    private SapaService sapaService;
    private Map<String, SapaApp> apps;
    protected Map<String, ProcessorEntry> processors;
    protected volatile Map<String, Map<String, String>> clientParams;
    private Map<String, String> packageNames;
    private List<SapaAppInfo> activeAppInfos = new ArrayList<>();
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

        @Override
        public void onAppDeactivated(SapaApp app) {
            Log.d(TAG, "onAppDeactivated: " + app.getInstanceId() + " was deactivated.");

            // A closed app matches a client whose stored package name is the same; each match
            // removes that client by its instance id.
            if (!packageNames.isEmpty()) {
                for (Map.Entry<String, String> packageName : packageNames.entrySet())
                    if (app.getPackageName().contentEquals(packageName.getValue())) {
                        Log.d(TAG, "Caller is closed.");
                        String instanceId = packageName.getKey();
                        SapaApp appCaller;
                        ProcessorEntry pe = processors.get(instanceId);
                        if (pe != null) {
                            appCaller = pe.app;
                            removeClient(appCaller);
                        }
                    }
            }
            // The service stops itself once no client package remains.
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
     * Removal is keyed by instance id across processors, apps, package names and client params; a
     * null app or unknown id only logs.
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

                // The app entry is dropped even when the processor is null, but package names and
                // params are then left in place.
                apps.remove(sapaApp.getInstanceId());
                if (processor == null)
                    Log.e(TAG, "app No SAPAProcesor with given instance id");
                else {
                    packageNames.remove(sapaApp.getInstanceId());
                    try {
                        // A missing connection is logged, and cleanup still continues with the
                        // params and processor.
                        appService.removeFromActiveApps(sapaApp);
                    } catch (SapaConnectionNotSetException e) {
                        e.printStackTrace();
                    }
                    clientParams.remove(sapaApp.getInstanceId());
                    // The processor is deactivated before it is unregistered from the service, and
                    // unregistering is skipped when no service is set.
                    processor.deactivate();
                    if (sapaService != null)
                        sapaService.unregister(processor);
                }
            }
        }
    }

    class ProcessorEntry {
        private volatile SapaProcessor processor;
        private SapaApp app;
    }
}
