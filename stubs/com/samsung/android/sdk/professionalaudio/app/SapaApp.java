/*
 * Stand-in for the audio SDK's SapaApp: one instance of an app in the host, named by its package
 * and the instance id the host gave it.
 */
package com.samsung.android.sdk.professionalaudio.app;

import android.os.Parcel;
import android.os.Parcelable;

public class SapaApp implements Parcelable {
    private final String packageName;
    private final String instanceId;

    /** Host side: the host names each instance it makes. */
    public SapaApp(String packageName, String instanceId) {
        this.packageName = packageName;
        this.instanceId = instanceId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getInstanceId() {
        return instanceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(instanceId);
    }

    public static final Creator<SapaApp> CREATOR = new Creator<SapaApp>() {
        @Override
        public SapaApp createFromParcel(Parcel source) {
            return new SapaApp(source.readString(), source.readString());
        }

        @Override
        public SapaApp[] newArray(int size) {
            return new SapaApp[size];
        }
    };
}
