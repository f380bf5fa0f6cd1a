// Stand-in for Umeng's UMConfigure (analytics cloud service): records the settings it is given.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static String appKey;
    public static boolean encryptEnabled;

    public static void init(Context context, int deviceType, String pushSecret) {
        appKey = pushSecret;
    }

    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }
}
