/*
 * Picks the scanner for the running platform: the LE scanner class on API 21 and above, otherwise
 * the older adapter-based one.
 */
package com.norrerix.tbitblesdk.bluetooth.scanner;

import android.os.Build;

public class ScanHelper {

    public static Scanner createScanner() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new AndroidLScanner();
        } else {
            return new BelowAndroidLScanner();
        }
    }
}
