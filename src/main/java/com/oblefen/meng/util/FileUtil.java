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
     * Deletes a file, or all a folder holds; the folder itself stays.
     */
    public static void deleteFiles(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            file.delete();
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteFiles(child);
            }
            child.delete();
        }
    }

    /**
     * Whether the folder at path under the storage root holds a file.
     */
    public static boolean hasFile(String path) {
        return getFileName(path) != null;
    }

    /**
     * The name of the (first) file in the folder at path under the storage root, or null.
     */
    public static String getFileName(String path) {
        File[] files = new File(ROOT_PATH, path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    return file.getName();
                }
            }
        }
        return null;
    }

    /**
     * The file at path under the storage root, made empty with its folders when missing.
     */
    public static File createFile(String path) throws java.io.IOException {
        File file = new File(ROOT_PATH, path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /**
     * The image at url, downloaded and decoded; null when it can't be had. Call it off the main
     * thread.
     */
    public static android.graphics.Bitmap getBitmapFromUrl(String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return android.graphics.BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
