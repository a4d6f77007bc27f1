/*
 * Stand-in for the audio SDK's SsdkUnsupportedException: the device cannot run the SDK.
 * Only what the project calls.
 */
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
    public SsdkUnsupportedException(String message, int type) {
        super(message + " (type " + type + ")");
    }
}
