/*
 * Holds one shared instance whose listener and photo file persist between calls, so the order of
 * calls matters. init sets the listener, and openCamera creates the file and starts the camera.
 * The screen forwards its onActivityResult here, which crops that file and reports success, error
 * or cancel. A later init replaces the listener for every caller.
 */
package com.oblefen.meng.views.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Takes a photo with the camera app (ACTION_IMAGE_CAPTURE, request code 1111) into a file of the
 * app's cache, then crops its centre square (at most CROP_SIZE pixels a side) into another file
 * and tells the listener. The screen forwards its onActivityResult here.
 */
public class SimpleRxGalleryFinal {

    public static final int TAKE_PHOTO_REQUEST = 1111;
    private static final int CROP_SIZE = 800;
    private static final String AUTHORITY = "com.oblefen.meng.provider";

    private static SimpleRxGalleryFinal instance;

    private RxGalleryFinalCropListener listener;
    private File imageFile;

    /**
     * The method is synchronized so that two threads calling it first at the same moment still get
     * the same instance.
     */
    public static synchronized SimpleRxGalleryFinal get() {
        if (instance == null) {
            instance = new SimpleRxGalleryFinal();
        }
        return instance;
    }

    public SimpleRxGalleryFinal init(RxGalleryFinalCropListener listener) {
        this.listener = listener;
        return this;
    }

    /** Asks the camera app for a photo into a new file of the cache. */
    public void openCamera() {
        // init must have been called first, because the listener supplies the activity and
        // receives errors.
        Activity activity = listener.getActivity();
        File dir = new File(activity.getCacheDir(), "camera");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            listener.onCropError("cannot create " + dir);
            return;
        }
        // The timestamp in the name gives each shot its own file instead of reusing the previous
        // one.
        imageFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // getUriForFile throws IllegalArgumentException if no provider with this authority is set
        // up to share the camera cache directory. The grant flags let the camera app write to the
        // content Uri.
        Uri output = FileProvider.getUriForFile(activity, AUTHORITY, imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, TAKE_PHOTO_REQUEST);
    }

    /** The photo the camera took (a file Uri). */
    public Uri getImageUri() {
        return imageFile == null ? null : Uri.fromFile(imageFile);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, and so is any result that arrives before
        // init.
        if (requestCode != TAKE_PHOTO_REQUEST || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCropCancel();
            return;
        }
        try {
            listener.onCropSuccess(Uri.fromFile(cropSquare(imageFile)));
        } catch (IOException e) {
            listener.onCropError(e.getMessage());
        }
    }

    private File cropSquare(File source) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        // Example: a 4000x3000 photo gives side 3000, with the square starting at x 500, y 0, and
        // target min(3000, 800) = 800. A 600x900 photo gives side 600 at y 150 and stays 600
        // pixels, so small photos are not scaled up.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        int target = Math.min(side, CROP_SIZE);
        Bitmap scaled = Bitmap.createScaledBitmap(square, target, target, true);
        // The crop is written beside the source, named CROP_ plus the source's name; the source
        // file is kept.
        File out = new File(source.getParentFile(), "CROP_" + source.getName());
        OutputStream os = new FileOutputStream(out);
        try {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } finally {
            os.close();
        }
        return out;
    }

    /** Who takes the photo and hears how the crop went. */
    public interface RxGalleryFinalCropListener {
        @NonNull
        Activity getActivity();

        void onCropSuccess(@Nullable Uri uri);

        void onCropError(@NonNull String errorMsg);

        void onCropCancel();
    }
}
