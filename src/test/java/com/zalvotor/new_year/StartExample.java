/*
 * Launches main_menu under native graphics and draws its decor view into an ARGB bitmap, then
 * writes it out as a PNG. It has no assertions, so it passes whenever launching, drawing and
 * writing succeed.
 */
package com.zalvotor.new_year;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Not a test: starts the app the way its launcher icon does, under Robolectric, and writes what
 * the screen shows to target/main_menu.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        main_menu activity = Robolectric.buildActivity(main_menu.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size after setup. createBitmap throws if
        // either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails unless the
        // target folder exists.
        try (FileOutputStream out = new FileOutputStream("target/main_menu.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
