/*
 * Stand-in for the audio SDK's SapaConnectionNotSetException: the app service is not connected.
 */
package com.samsung.android.sdk.professionalaudio.app;

public class SapaConnectionNotSetException extends Exception {
    public SapaConnectionNotSetException(String message) {
        super(message);
    }
}
