package com.samsung.audiosuite.fxbase.presets;

import android.content.Intent;

/**
 * Builds broadcast intents carrying a device id and a status.
 */
public class BroadcastIntents {
    public static Intent createBroadcastIntent(String deviceId, String status) {
        // The action and extra keys form a contract with receivers and must stay unchanged for
        // them to match.
        Intent intent = new Intent("com.samsung.android.jam.gen.BROADCAST_ACTION");
        intent.putExtra("com.samsung.android.jam.gen.DEVICE_ID", deviceId);
        intent.putExtra("com.samsung.android.jam.gen.STATUS", status);

        return intent;
    }
}
