package com.oblefen.meng.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap helpers: a blocking download (callers run it on a worker thread) and a centred crop to
 * an aspect ratio.
 */
public class BitmapUtil {

    public interface OnBitmapLoadedListener {
        void onLoaded(Bitmap bitmap);
    }

    /**
     * Downloads the image at url and hands it to the listener on the calling thread; null when
     * the url is empty or the download fails.
     */
    public static void loadBitmap(String url, OnBitmapLoadedListener listener) {
        Bitmap bitmap = null;
        if (url != null && url.length() > 0) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                InputStream is = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (Exception e) {
                bitmap = null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        listener.onLoaded(bitmap);
    }

    /**
     * Cuts the largest centred part of source with the ratio widthRatio : heightRatio. With
     * recycle the source is recycled when a new bitmap was made.
     */
    public static Bitmap cropBitmap(Bitmap source, int widthRatio, int heightRatio, boolean recycle) {
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = width * heightRatio / widthRatio;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * widthRatio / heightRatio;
        }
        Bitmap result = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                Math.max(1, cropWidth), Math.max(1, cropHeight));
        if (recycle && result != source) {
            source.recycle();
        }
        return result;
    }
}
