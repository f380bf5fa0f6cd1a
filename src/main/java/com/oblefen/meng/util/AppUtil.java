/*
 * Answers connectivity questions through activeNetwork and checks whether Alipay is installed. A
 * null network answer always counts as false.
 */
package com.oblefen.meng.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network, and the apps installed beside this one.
 */
public class AppUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Passes only when the active network is connected and its type is Wi-Fi, so a connected
        // mobile network returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isAlipayInstalled(Context context) {
        try {
            // Flag 0 asks for no extra details, so the call only tests whether the package exists
            // and NameNotFoundException means it is absent.
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        // getSystemService can return null, and this method turns that case into a null network
        // instead of throwing.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
