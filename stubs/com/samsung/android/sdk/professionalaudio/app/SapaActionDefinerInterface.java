/*
 * Stand-in for the audio SDK's SapaActionDefinerInterface: the host asks the app for the code of
 * an action it shows.
 */
package com.samsung.android.sdk.professionalaudio.app;

public interface SapaActionDefinerInterface {
    Runnable getActionDefinition(SapaApp app, String actionName);
}
