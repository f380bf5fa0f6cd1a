package com.oblefen.meng.util;

import android.os.Environment;

import java.io.File;

/**
 * Folders and files on the shared storage.
 */
public class FileUtil {

    public static String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The folder at path under the storage root, made when missing.
     */
    public static File getDirectory(String path) {
        File dir = new File(ROOT_PATH, path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteFiles(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }
}
