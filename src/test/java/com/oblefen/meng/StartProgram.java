/*
 * Launches the app the way a launcher would, under Robolectric with native graphics so that
 * drawing produces real pixels. It starts the launch activity and follows each activity that
 * finishes by starting another. It lays the last one out at 1080 by 1920 pixels, saves it as a PNG
 * and prints the class shown.
 */
package com.oblefen.meng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as its host does (README): the backend stand-in starts, Robolectric creates
 * the application and the launcher activity, follows the screens it opens, writes the one that shows to
 * target/screen.png and prints its name. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Backend.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity shown = show(launch);
        Intent next;
        // A redirect is followed only while the shown activity is finishing and has started
        // another; otherwise the current screen is the one kept.
        while (shown.isFinishing() && (next = shadowOf(shown).getNextStartedActivity()) != null) {
            shown = show(next);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View decor = shown.getWindow().getDecorView();
        // The decor view is given an exact size that matches the bitmap before it is laid out and
        // drawn.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The screen.png system property overrides the output path; the parent folder must exist,
        // or opening the stream throws.
        File png = new File(System.getProperty("screen.png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing: " + shown.getClass().getName() + " -> " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity show(Intent intent) throws ClassNotFoundException {
        // Builds the activity from the component's class name, so the intent must name an explicit
        // component; setup runs create, start and resume.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
