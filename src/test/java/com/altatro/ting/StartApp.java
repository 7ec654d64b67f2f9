/*
 * Launches the app through AppLauncher and prints the activity that opened with each text it
 * shows. It then draws the window's whole view tree into a bitmap and writes it as a PNG, so the
 * start screen can be checked by eye.
 */
package com.altatro.ting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the app launched from its launcher under Robolectric against the
 * replacement server; prints what the screen shows and writes it to target/start-screen.png.
 * Not a test (surefire's default includes skip it): run with {@code -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity activity = AppLauncher.launch();
        // Printed first, so the activity's name appears even if drawing or writing the picture
        // fails later.
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : AppLauncher.visibleTexts(activity)) {
            System.out.println("  " + text);
        }
        View root = activity.getWindow().getDecorView();
        // The decor view's laid-out size sets the bitmap size. Under the w360dp-h640dp-mdpi
        // qualifier one dp is one pixel, so the bitmap is about 360 by 640 pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // A relative path, resolved against the JVM's working directory.
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
