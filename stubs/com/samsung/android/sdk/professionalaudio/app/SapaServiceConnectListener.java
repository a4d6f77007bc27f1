/*
 * Stand-in for the audio SDK's SapaServiceConnectListener: the connection to the host's app service.
 */
package com.samsung.android.sdk.professionalaudio.app;

public interface SapaServiceConnectListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
