/*
 * Lazily creates one AbstractPreferences backed by the file "PublicPreferences" and returns that
 * same instance to each caller; the first context passed is the one that opens the file.
 */
package com.oblefen.meng.preference;

import android.content.Context;

public class PublicPreferences extends AbstractPreferences {
    private static Context appContext;
    private static PublicPreferences instance;

    private PublicPreferences(Context context) {
        super(context, "PublicPreferences");
    }

    public static PublicPreferences getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new PublicPreferences(context);
        }
        return instance;
    }
}
