/*
 * Reports whether the build brand or manufacturer equals a fixed vendor name, ignoring case; both
 * values must be non-null.
 */
package com.samsung.android.sdk;

import android.os.Build;

public class DeviceVendor {
    private static String brand = Build.BRAND;
    private static String manufacturer = Build.MANUFACTURER;

    public static boolean isSamsungDevice() {
        return brand != null && manufacturer != null && (brand.compareToIgnoreCase("Samsung") == 0 || manufacturer.compareToIgnoreCase("Samsung") == 0);
    }
}
