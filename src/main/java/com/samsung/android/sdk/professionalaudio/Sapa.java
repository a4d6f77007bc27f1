/*
 * Entry point of the audio SDK. initialize checks the device vendor, the native library, the API
 * level and permissions, then records the context so other classes can reach it through
 * getContext. isFeatureEnabled answers capability queries given the feature type constants below.
 * It decides some types by framework version and passes the rest to a shared SapaFeature. The
 * initialized flag, context and feature object are static, so every Sapa instance shares them.
 */
package com.samsung.android.sdk.professionalaudio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.samsung.android.sdk.DeviceVendor;
import com.samsung.android.sdk.SsdkUnsupportedException;

import java.lang.ref.WeakReference;

public final class Sapa {
    /**
     * Feature type identifiers accepted by isFeatureEnabled.
     */
    public static final int SUPPORT_BOOST_MODE = 7;
    public static final int SUPPORT_CAPTURE_DEVICE = 4;
    public static final int SUPPORT_DUMMY = 5;
    public static final int SUPPORT_HIGH_LATENCY = 3;
    public static final int SUPPORT_LOW_LATENCY = 1;
    public static final int SUPPORT_MID_LATENCY = 2;
    public static final int SUPPORT_PLAYBACK_DEVICE = 6;
    public static final int SUPPORT_SAMPLE_RATE_48000 = 8;
    public static final int SUPPORT_SAMPLE_RATE_44100 = 9;
    public static final int SUPPORT_IN_OUT_PORTS = 10;
    public static final int SUPPORT_IDLE_POWER_SAVING_MODE = 11;
    public static final int SUPPORT_INTERNAL_CLIENT = 12;

    static final int SUPPORT_RESERVED = 0;
    static boolean mIsInitialized = false;
    /**
     * Held weakly so the SDK does not keep the caller's context alive. getContext returns null
     * before initialize, or once the context has been collected.
     */
    private static WeakReference<Context> mContext = null;
    private static SapaFeature mFeature = null;

    public Sapa() {
        // Replaces the static feature object shared by all instances.
        mFeature = new SapaFeature();
    }

    static Context getContext() {
        return (mContext != null) ? mContext.get() : null;
    }

    int getFrameworkVersionCode() {
        return SapaServiceInternal.getFrameworkVersionCode();
    }

    public int getVersionCode() {
        return 11;
    }

    public String getVersionName() {
        return "2.1.5";
    }

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (context != null) {
            try {
                // Usage logging runs only until one initialize succeeds; later calls skip it but
                // still repeat every check below.
                if (!mIsInitialized) {
                    SapaLog.insertLog(this, context, null);
                }
            } catch (SecurityException e) {
                // SapaLog throws a bare SecurityException when the survey permission is missing,
                // so it is rethrown here with the permission name.
                throw new SecurityException("com.samsung.android.providers.context.permission.WRITE_USE_APP_FEATURE_SURVEY permission is required.");
            }
            if (!DeviceVendor.isSamsungDevice()) {
                // Error type 0 marks an unsupported vendor; type 1 below marks missing native
                // support or a disallowed API level.
                throw new SsdkUnsupportedException(Build.BRAND + " is not supported.", 0);
            }
            try {
                // Any failure to load the native library, whether an error or an exception,
                // becomes SsdkUnsupportedException of type 1.
                System.loadLibrary("apa_jni");
            } catch (UnsatisfiedLinkError e) {
                throw new SsdkUnsupportedException("Not Support JAM", 1);
            } catch (Exception e) {
                throw new SsdkUnsupportedException("Not Support JAM.", 1);
            } catch (Throwable t) {
                throw new SsdkUnsupportedException("Not Support JAM", 1);
            }
            if (!SapaServiceInternal.isAPILevelAllowed()) {
                throw new SsdkUnsupportedException("Your sdk version is NOT allowed", 1);
            }
            // A non-zero result means the permission is not granted.
            if (context.checkCallingOrSelfPermission("android.permission.RECORD_AUDIO") != 0) {
                throw new SecurityException("android.permission.RECORD_AUDIO permission is required.");
            }
            // The flag and context are set before the monitor service starts, so a failed start
            // leaves initialization in place. Errors from the start are ignored.
            mIsInitialized = true;
            mContext = new WeakReference<Context>(context);
            try {
                context.startService(new Intent().setComponent(new ComponentName("com.samsung.android.sdk.professionalaudio.utility.jammonitor", "com.samsung.android.sdk.professionalaudio.utility.jammonitor.JamMonitorService")).setAction("com.samsung.android.sdk.professionalaudio.action.START_MONITOR"));
            } catch (Exception e) {
            } catch (Throwable t) {
            }
        } else {
            throw new IllegalArgumentException("The context is not vaild parameter");
        }
    }

    public boolean isFeatureEnabled(int type) {
        switch (type) {
            // These three types depend on the framework version: ports from 2, idle power saving
            // from 3 and internal client from 4. Below the threshold, break falls through to
            // SapaFeature, so idle power saving on version 2 is decided there rather than
            // returning false.
            case SUPPORT_IN_OUT_PORTS:
                if (getFrameworkVersionCode() >= 2) {
                    return true;
                }
                break;
            case SUPPORT_IDLE_POWER_SAVING_MODE:
                if (getFrameworkVersionCode() >= 3) {
                    return true;
                }
                break;
            case SUPPORT_INTERNAL_CLIENT:
                if (getFrameworkVersionCode() >= 4) {
                    return true;
                }
                break;
        }
        // Created lazily when isFeatureEnabled runs before any Sapa constructor has run.
        if (mFeature == null) {
            mFeature = new SapaFeature();
        }
        return mFeature != null ? mFeature.isFeatureEnabled(type) : false;
    }
}
