/*
 * Stand-in for the audio SDK's SapaPluginInfo: describes a processing module that a package offers.
 * Only what the project calls; version and description are not kept.
 */
package com.samsung.android.sdk.professionalaudio;

public class SapaPluginInfo {
    private final String name;
    private final String packageName;
    String mModuleFileName;
    String mSetupArguments;

    SapaPluginInfo(String name, int version, String versionName, String packageName,
            String moduleFileName, String setupArguments, String description) {
        this.name = name;
        this.packageName = packageName;
        this.mModuleFileName = moduleFileName;
        this.mSetupArguments = setupArguments;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
