/*
 * Stand-in for the audio SDK's feature table of the device. The device played here runs at low,
 * mid and high latency, has capture and playback devices and runs at 48000 Hz.
 */
package com.samsung.android.sdk.professionalaudio;

class SapaFeature {
    boolean isFeatureEnabled(int type) {
        switch (type) {
            case Sapa.SUPPORT_LOW_LATENCY:
            case Sapa.SUPPORT_MID_LATENCY:
            case Sapa.SUPPORT_HIGH_LATENCY:
            case Sapa.SUPPORT_CAPTURE_DEVICE:
            case Sapa.SUPPORT_PLAYBACK_DEVICE:
            case Sapa.SUPPORT_SAMPLE_RATE_48000:
                return true;
            default:
                return false;
        }
    }
}
