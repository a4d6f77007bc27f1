/*
 * Builds the list of audio plugins available to the calling app. The list always opens with a
 * built-in default entry that points at the caller's own package and the default module file.
 * Further entries come from services that answer a plugin pick intent; each service's label names
 * one or more meta-data keys in its app's manifest. Each key's value is a semicolon-separated
 * record, split into plugin fields by the index constants below. Malformed records are skipped
 * without being reported.
 */
package com.samsung.android.sdk.professionalaudio;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PluginManager {
    static final String DEFAULT_PLUGIN_MODULE_FILENAME = "libwave.so";
    static final String DEFAULT_PLUGIN_NAME = "CUSTOM";
    private static final String META_DATA_SEPARATOR = ";";
    /**
     * Positions of fields in a split meta-data record. PLUGIN_TYPE_MAX_INDEX is the field count a
     * record must reach, so any fields past the sixth are ignored.
     */
    protected static final int NAME_INDEX = 2;
    protected static final int PLUGIN_TYPE_MAX_INDEX = 6;
    protected static final int VERSION_INDEX = 0;
    protected static final int VERSION_NAME_INDEX = 1;
    protected static final int MODULE_FILENAME_INDEX = 3;
    protected static final int SETUP_ARGUMENTS_INDEX = 4;
    protected static final int EXPLANATION_INDEX = 5;
    PackageManager mPackageManager;
    /**
     * Compared with each plugin's package to decide which records are kept on newer API levels.
     */
    private String mCallerPackageName;

    public PluginManager(Context context) {
        mPackageManager = context.getPackageManager();
        mCallerPackageName = context.getPackageName();
    }

    public List<SapaPluginInfo> getPluginList() {
        List<SapaPluginInfo> plugins = new ArrayList<>();
        // The default entry has version 0 and no setup arguments. SapaProcessor treats an entry
        // with this name as the caller's own module.
        plugins.add(new SapaPluginInfo(DEFAULT_PLUGIN_NAME, 0, "UNKNOWN", mCallerPackageName, DEFAULT_PLUGIN_MODULE_FILENAME, null, "the module what you made"));

        Intent queryIntent = new Intent();
        queryIntent.setAction("com.samsung.android.sdk.professionalaudio.plugin.PICK");
        Iterator<ResolveInfo> it = mPackageManager.queryIntentServices(queryIntent, 0).iterator();
        if (it != null) {
            while (it.hasNext()) {
                ResolveInfo resolveInfo = it.next();
                if (resolveInfo != null) {
                    // The service label, not a meta-data field, lists the keys. A label such as
                    // "fx1;fx2" yields two lookups.
                    String metaDataKeys = resolveInfo.serviceInfo.loadLabel(mPackageManager).toString();
                    if (metaDataKeys != null) {
                        String[] metaDataKeyArray = metaDataKeys.split(META_DATA_SEPARATOR);
                        if (metaDataKeyArray != null) {
                            for (String metaDataKey : metaDataKeyArray) {
                                try {
                                    String pluginPackageName = resolveInfo.serviceInfo.applicationInfo.packageName;
                                    // The app's meta-data is fetched again for each key. If the
                                    // package has vanished meanwhile, the call throws and only
                                    // that key is dropped.
                                    ApplicationInfo applicationInfo = mPackageManager.getApplicationInfo(pluginPackageName, PackageManager.GET_META_DATA);
                                    if (applicationInfo != null) {
                                        Bundle data = applicationInfo.metaData;
                                        if (data != null) {
                                            String metaDataValue = data.getString(metaDataKey);
                                            if (metaDataValue != null) {
                                                String[] metaDataFields = metaDataValue.split(META_DATA_SEPARATOR);
                                                // A record needs at least six fields. For example,
                                                // "3;1.2;Echo;libecho.so;-x;delay" gives version 3,
                                                // version name 1.2, name Echo, module libecho.so,
                                                // setup arguments -x and explanation delay.
                                                if (metaDataFields != null && metaDataFields.length >= PLUGIN_TYPE_MAX_INDEX) {
                                                    // A non-numeric version throws
                                                    // NumberFormatException, which is caught below, so
                                                    // the record is skipped.
                                                    int version = Integer.parseInt(metaDataFields[VERSION_INDEX]);
                                                    String metaDataName = metaDataFields[NAME_INDEX];
                                                    String versionName = metaDataFields[VERSION_NAME_INDEX];
                                                    String moduleFileName = metaDataFields[MODULE_FILENAME_INDEX];
                                                    String description = metaDataFields[EXPLANATION_INDEX];
                                                    String setupArguments = metaDataFields[SETUP_ARGUMENTS_INDEX];
                                                    // On API level 24 and above, only records from the
                                                    // caller's own package are listed; below it, records
                                                    // from any package are listed.
                                                    if ((Build.VERSION.SDK_INT < 24) || pluginPackageName.equals(mCallerPackageName)) {
                                                        plugins.add(new SapaPluginInfo(metaDataName, version, versionName, pluginPackageName, moduleFileName, setupArguments, description));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (PackageManager.NameNotFoundException e) {

                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                }
            }
        }
        return plugins;
    }
}
