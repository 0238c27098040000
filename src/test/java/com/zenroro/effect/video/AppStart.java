/*
 * Starts the app on a local TemplateServer and saves a picture of its home screen. The server
 * address is stored in the "server_base_url" preference before the launcher activity is built. The
 * decor view is then drawn into a bitmap and written as a PNG under target.
 */
package com.zenroro.effect.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import com.zenroro.effect.video.act.OPtionLife;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import server.TemplateServer;

/**
 * The app's start on the Android host here (Robolectric): creates the Application from the
 * manifest, points the template and effect lists at the server stand-in, launches the launcher
 * activity OPtionLife as Android would and writes a PNG of its screen to target/home.png.
 * Run with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        TemplateServer server = TemplateServer.start(new File("stubs/server-data"), 0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_base_url", server.baseUrl()).commit();
        Activity activity = Robolectric.buildActivity(OPtionLife.class).setup().get();
        // Runs the work queued on the main looper so the screen is complete before it is drawn.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the screen set by the
        // @Config qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen written to " + png.getAbsolutePath());
        server.stop();
    }
}
