package com.oblefen.meng.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed version, and comparison of dotted version numbers such as "2.7.0".
 */
public class VersionUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Whether newVersion is later than current, comparing each dotted part as a number.
     */
    public static boolean isNewer(String newVersion, String current) {
        String[] newParts = newVersion.split("\\.");
        String[] currentParts = current.split("\\.");
        for (int i = 0; i < Math.max(newParts.length, currentParts.length); i++) {
            int newPart = i < newParts.length ? Integer.parseInt(newParts[i].trim()) : 0;
            int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i].trim()) : 0;
            if (newPart != currentPart) {
                return newPart > currentPart;
            }
        }
        return false;
    }
}
