// Stand-in for MobSDK's MobApplication (not served): a plain Application the app extends.
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
}
