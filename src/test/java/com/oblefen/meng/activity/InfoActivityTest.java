/*
 * Checks that a new portrait, from the gallery or from the camera, is uploaded to the backend's
 * object store. It then becomes the user's portrait both on the server and in the cached
 * preferences. The test points the gallery and the store at temporary folders through the
 * meng.gallery.dir and meng.oss.dir system properties, and clearSettings removes them after each
 * test so later tests start without them. chooseSource opens the picture-source sheet and taps one
 * of its rows, and writeImage makes the PNG that either source hands back.
 */
package com.oblefen.meng.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.server.BackendServer;
import com.oblefen.meng.views.gallery.SimpleRxGalleryFinal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @After
    public void clearSettings() {
        System.clearProperty("meng.gallery.dir");
        System.clearProperty("meng.oss.dir");
    }

    @Test
    public void aPortraitFromTheGalleryOrTheCameraIsUploadedAndBecomesTheUsers() throws IOException {
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        File gallery = Files.createTempDirectory("gallery").toFile();
        File oss = Files.createTempDirectory("oss").toFile();
        // Puts one PNG in the gallery folder for the gallery choice to find.
        writeImage(new File(gallery, "face.png"));
        System.setProperty("meng.gallery.dir", gallery.getPath());
        System.setProperty("meng.oss.dir", oss.getPath());
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)).setup().get();

        // Row 2 of the sheet is the gallery choice here; the camera choice, row 1, is used further
        // down.
        chooseSource(activity, 2);
        Backend.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        String portrait = server.users.get("13800000001").get("portrait").getAsString();
        // The stored URL lies under the server's oss/ path, in meng-user/user_portrait/, and the
        // cached user holds the same URL.
        assertTrue(portrait.startsWith(server.url() + "oss/meng-user/user_portrait/"));
        assertEquals(portrait, PreferencesUtil.getUser(activity).getPortrait());
        // Removing the server URL plus "oss/" leaves the object's key, which must exist as a file
        // under the temporary store folder.
        assertTrue(new File(oss, portrait.substring((server.url() + "oss/").length())).isFile());

        // The camera permission is granted before the camera choice, so that choice can start the
        // capture intent checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Clears the earlier success toast so the next wait ends only on a new one.
        ShadowToast.reset();
        chooseSource(activity, 1);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes an image to the file the capture was told to fill, as the camera would, before
        // the result is delivered.
        writeImage(new File(SimpleRxGalleryFinal.get().getImageUri().getPath()));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Backend.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // A different URL shows that the second upload replaced the first portrait.
        assertTrue(!portrait.equals(PreferencesUtil.getUser(activity).getPortrait()));
        assertEquals(server.users.get("13800000001").get("portrait").getAsString(),
                PreferencesUtil.getUser(activity).getPortrait());
    }

    /**
     * which is 1-based: 1 picks the sheet's first row.
     */
    private static void chooseSource(InfoActivity activity, int which) {
        activity.findViewById(R.id.rel_head).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup content = sheet.findViewById(android.R.id.content);
        // Goes from content to its first child and then to that view's first child, which holds
        // the sheet's rows; this depends on how the sheet's layout is nested.
        ViewGroup items = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        items.getChildAt(which - 1).performClick();
    }

    private static void writeImage(File file) throws IOException {
        // A 120x80 bitmap filled with one colour is enough for a valid PNG file.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
