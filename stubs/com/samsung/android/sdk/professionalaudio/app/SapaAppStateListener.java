/*
 * Stand-in for the audio SDK's SapaAppStateListener: what the host tells of app instances.
 */
package com.samsung.android.sdk.professionalaudio.app;

public interface SapaAppStateListener {
    void onAppInstalled(SapaApp app);

    void onAppUninstalled(SapaApp app);

    void onAppActivated(SapaApp app);

    void onAppDeactivated(SapaApp app);

    void onAppChanged(SapaApp app);

    void onTransportMasterChanged(SapaApp app);
}
