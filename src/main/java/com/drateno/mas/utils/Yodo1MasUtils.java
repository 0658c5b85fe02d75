/*
 * Reads a boolean manifest meta-data entry for the app's own package, and returns that package
 * name, both through the caller's Context.
 */
package com.drateno.mas.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Yodo1MasUtils {

    public static boolean getMetaData(Context context, String key, boolean defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app that declares no meta-data leaves metaData null, so the default is returned
            // instead.
            if (info.metaData == null) {
                return defaultValue;
            }
            return info.metaData.getBoolean(key, defaultValue);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
