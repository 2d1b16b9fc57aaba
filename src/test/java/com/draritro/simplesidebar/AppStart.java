/*
 * Starts the app the way a launcher would. The launch intent for the app's own package gives the
 * activity class, which is built and fully set up. Its whole view tree is then walked to print the
 * visible texts and drawn into a PNG. Native graphics mode is needed so drawing fills real pixels.
 */
package com.draritro.simplesidebar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README): Robolectric reads the manifest, runs AppSwipeNote and the launcher
 * activity, prints the texts the screen shows and saves it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = AppSwipeNote.appContext.getPackageManager()
                .getLaunchIntentForPackage(AppSwipeNote.appContext.getPackageName());
        // setup runs create, start and resume and makes the window visible, so the views are laid
        // out with a real size before drawing.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        View root = activity.getWindow().getDecorView();
        print(root);
        // The bitmap matches the laid-out decor size; a zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home.png");
    }

    private static void print(View view) {
        // A hidden view skips its whole subtree, so no text inside a hidden container is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
