/*
 * Reads the class name from the component of the intent that the launcher activity starts, loads
 * that class by reflection and builds it with that same intent, so its extras reach the next
 * screen. It then measures, lays out and draws the window's decor view into an ARGB_8888 bitmap of
 * the same size by hand.
 */
package com.melvitia.ibeautystore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the stand-in server and the app in Robolectric, from the launcher
 * activity until it settles on the next screen, which is printed and written to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends JobTestBase {
    @Test
    public void start() throws Exception {
        System.out.println("server: " + server.baseUrl());
        Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = waitForStarted(activity);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        waitFor("settle", () -> true);
        View root = screen.getWindow().getDecorView();
        // EXACTLY specs of 480 by 800 give the view the same size as the bitmap below, so the
        // drawing fills it edge to edge.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        // FileOutputStream throws if the target directory does not exist. The quality value 100 is
        // ignored for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + type.getName() + " -> " + png.getAbsolutePath());
    }
}
