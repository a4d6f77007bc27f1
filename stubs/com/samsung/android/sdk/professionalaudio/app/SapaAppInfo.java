/*
 * Stand-in for the audio SDK's SapaAppInfo: what the host knows of an app instance (its
 * configuration, its actions, its ports). It travels in the host's intents together with a state:
 * 1 activates the instance, 2 deactivates it.
 */
package com.samsung.android.sdk.professionalaudio.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.samsung.android.sdk.professionalaudio.SapaPort;
import com.samsung.android.sdk.professionalaudio.SapaProcessor;

import java.util.List;

public class SapaAppInfo implements Parcelable {
    private static final String EXTRA_APP_INFO = "com.samsung.android.sdk.professionalaudio.app.extra.APP_INFO";
    private static final String EXTRA_STATE = "com.samsung.android.sdk.professionalaudio.app.extra.STATE";

    private final SapaApp app;
    private Bundle configuration;
    private SparseArray<SapaActionInfo> actions = new SparseArray<>();
    private List<SapaPort> ports;

    /** Host side. */
    public SapaAppInfo(SapaApp app) {
        this.app = app;
    }

    /** Host side: puts this app info and the state (1 activate, 2 deactivate) into the intent. */
    public Intent putInto(Intent intent, int state) {
        return intent.putExtra(EXTRA_APP_INFO, this).putExtra(EXTRA_STATE, state);
    }

    public static SapaAppInfo getAppInfo(Intent intent) {
        return intent == null ? null : (SapaAppInfo) intent.getParcelableExtra(EXTRA_APP_INFO);
    }

    public static int getState(Intent intent) {
        return intent == null ? 0 : intent.getIntExtra(EXTRA_STATE, 0);
    }

    public static SapaApp getApp(Intent intent) {
        SapaAppInfo info = getAppInfo(intent);
        return info == null ? null : info.getApp();
    }

    public SapaApp getApp() {
        return app;
    }

    public Bundle getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Bundle configuration) {
        this.configuration = configuration;
    }

    public void setActions(SparseArray<SapaActionInfo> actions) {
        this.actions = actions;
    }

    public SapaActionInfo getActionInfo(String name) {
        for (int i = 0; i < actions.size(); i++) {
            if (actions.valueAt(i).getName().equals(name)) {
                return actions.valueAt(i);
            }
        }
        return null;
    }

    public void setPortFromSapaProcessor(SapaProcessor processor) {
        ports = processor.getPorts();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(app, flags);
        dest.writeBundle(configuration);
    }

    public static final Creator<SapaAppInfo> CREATOR = new Creator<SapaAppInfo>() {
        @Override
        public SapaAppInfo createFromParcel(Parcel source) {
            SapaAppInfo info = new SapaAppInfo(
                    (SapaApp) source.readParcelable(SapaApp.class.getClassLoader()));
            info.configuration = source.readBundle(SapaAppInfo.class.getClassLoader());
            return info;
        }

        @Override
        public SapaAppInfo[] newArray(int size) {
            return new SapaAppInfo[size];
        }
    };
}
