/*
 * Renders the launcher screen, LogInForm, in a fixed 360 by 640 dp extra-high-density
 * configuration with native graphics. It prints every text the screen shows and saves a picture of
 * it. The text walk supplies the Sign in check, and the bitmap is drawn from the decor view and
 * written as a PNG file.
 */
package com.rennolin.tog_milestone;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The app's start: the launcher's screen, its texts printed and its picture in target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    /**
     * Walks the view tree depth first in child order; a TextView with no text is recorded by its
     * hint in brackets, so an empty field reads as [hint]. TextViews are leaves here, so buttons
     * and edit fields, being TextViews, are listed by their own text.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            out.add(text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        LogInForm form = Robolectric.setupActivity(LogInForm.class);
        View screen = form.getWindow().getDecorView();
        List<String> out = new ArrayList<>();
        texts(screen, out);
        System.out.println("Screen: " + String.join(" | ", out));
        assertTrue(out.contains("Sign in"));

        // The bitmap takes the decor view's laid-out size; at this qualifier's density of two
        // pixels per dp, a 360 dp wide screen gives 720 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the test run's working directory, and a missing
        // target folder makes the stream constructor throw.
        try (FileOutputStream png = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
