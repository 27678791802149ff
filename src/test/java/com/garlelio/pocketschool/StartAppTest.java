/*
 * Checks the layout before printing or saving anything, so a sign-in form taller than the
 * configured phone screen fails the test with no output. print walks the view tree depth first,
 * from the decor view down.
 */
package com.garlelio.pocketschool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): starts the stand-in school server, launches the manifest's launcher
 * activity under Robolectric, prints the texts on screen and writes target/screen.png.
 * It runs with the tests too: the start shows the whole sign-in screen on a phone-sized screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class StartAppTest extends AppTestBase {

    @Test
    public void start() throws Exception {
        View screen = launch().getWindow().getDecorView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnLogin).getVisibility());
        View help = screen.findViewById(R.id.tvNeedHelp);
        int[] at = new int[2];
        help.getLocationInWindow(at);
        // The help link sits below the form, so its bottom edge (its top in window coordinates
        // plus its height) lying within the decor view's height means the whole form fits on
        // screen.
        assertTrue("the screen holds the whole sign-in form", at[1] + help.getHeight() <= screen.getHeight());
        System.out.println("Pocket School is running against the stand-in server on port " + server.port() + ". On screen:");
        print(screen);
        // The bitmap is sized from the laid-out decor view, and under the native graphics mode set
        // on the class the draw call fills in real pixels.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void print(View view) {
        // A hidden view's whole subtree is skipped, including children that are themselves marked
        // visible.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint instead, so blank inputs still appear with the text a
            // user would see.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
