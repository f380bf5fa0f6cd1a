package com.oblefen.meng.util;

import android.content.Context;

import java.io.File;

/**
 * Where app updates are downloaded.
 */
public class UpdateUtil {

    /**
     * The update folder (mxm/upgrade under the storage root), ending with a separator.
     */
    public static String getDownloadDir(Context context) {
        return FileUtil.getDirectory("mxm/upgrade").getAbsolutePath() + File.separator;
    }
}
