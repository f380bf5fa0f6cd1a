package com.oblefen.meng.util;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded updates are kept.
 */
public class UpdateUtil {

    /**
     * The update folder on the shared storage ("mxm/upgrade", where Settings looks for a
     * downloaded package), with a trailing separator.
     */
    public static String getDownloadDir(Context context) {
        return FileUtil.getDirectory("mxm/upgrade").getAbsolutePath() + File.separator;
    }
}
