/*
 * Sends a usage-survey broadcast when the device's system feature flag enables survey mode;
 * otherwise insertLog does nothing. The flag is read by reflection, so a build without the feature
 * class reads as disabled.
 */
package com.samsung.android.sdk.professionalaudio;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

class SapaLog {
    private static boolean getFloatingFeature() {
        boolean enable = false;

        // Any reflection failure, such as the class being absent, leaves enable false.
        try {
            Class<?> floatingFeature = Class.forName("com.samsung.android.feature.SemFloatingFeature");
            Object instance = floatingFeature.getMethod("getInstance").invoke(null);
            String FEATURE = "SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE";
            enable = ((Boolean) floatingFeature.getMethod("getBoolean", String.class).invoke(instance, FEATURE)).booleanValue();
        } catch (Exception e) {
        }

        return enable;
    }

    static void insertLog(Sapa feature, Context context, String extra) {
        if (getFloatingFeature()) {
            // With survey mode on, a missing write permission throws a bare SecurityException,
            // which Sapa.initialize rewraps with the permission name.
            if (context != null && context.checkCallingOrSelfPermission("com.samsung.android.providers.context.permission.WRITE_USE_APP_FEATURE_SURVEY") != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException();
            }

            ContentValues values = new ContentValues();

            String packageName = feature.getClass().getPackage().getName();
            // Joins the caller package and the SDK version code, for example com.example.app#11.
            String featureId = context.getPackageName() + "#" + feature.getVersionCode();

            values.put("app_id", packageName);
            values.put("feature", featureId);

            if (extra != null)
                values.put("extra", extra);

            Intent intent = new Intent();
            intent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
            intent.putExtra("data", values);
            // Setting the package limits delivery of the broadcast to that one package.
            intent.setPackage("com.samsung.android.providers.context");
            context.sendBroadcast(intent);
        }
    }
}
