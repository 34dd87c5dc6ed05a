/*
 * Launches the app through TestApp.launchFromManifest and waits until the stored country list is
 * non-empty, taking that as the end of start-up loading. It then prints every visible, non-empty
 * text in the window and renders the decor view into a 1080 by 1920 PNG. printTexts walks the view
 * tree depth first and skips a hidden view together with all its children.
 */
package com.obrenex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrenex.database.DateSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README): launches the app from its manifest with the API stand-in running, waits for
 * the start to finish, prints the texts on the screen and saves a screenshot to target/start.png.
 * Run by name only: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Activity activity = TestApp.launchFromManifest();
        DateSet countries = new DateSet(activity);
        // waitFor keeps idling the main looper until DateSet.COUNTRY returns a non-empty list, or
        // fails after 15 seconds.
        TestApp.waitFor(() -> !countries.COUNTRY().isEmpty());
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        printTexts(root);
        // The root is measured and laid out at exactly the bitmap's size, so drawing fills the
        // 1080 by 1920 canvas whatever layout came before.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/start.png");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
