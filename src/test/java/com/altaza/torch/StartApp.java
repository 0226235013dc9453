/*
 * Drives MainActivity through create, start, resume and visible, then runs whatever start-up
 * posted to the main looper before reading anything. It dumps the window's view tree, then the
 * tree of each dialog still open, then the latest toast text, and finally draws the decor view
 * into a bitmap. print walks depth-first and indents two spaces per level, so nesting can be read
 * from the output. Native graphics mode is what makes drawing onto the Canvas produce real pixels.
 */
package com.altaza.torch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Starts the app as Android launches it (create, start, resume), prints what the screen shows and
 * saves a picture of the main screen to target/main-screen.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class)
                .create().start().resume().visible().get();
        // Runs everything queued on the main Handler during start-up, so results delivered by
        // posts are already on screen when the tree is printed.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Main screen:");
        print(screen, "  ");
        // getShownDialogs lists every dialog that was ever shown, so isShowing keeps only those
        // still open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        // Prints null when no toast was shown.
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

        // Sized from the laid-out decor view; createBitmap throws on a zero width or height, so
        // this relies on visible() having attached and laid out the window.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream fails if the target folder is missing.
        try (FileOutputStream file = new FileOutputStream("target/main-screen.png")) {
            // The quality value is ignored for lossless PNG.
            picture.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("Picture: target/main-screen.png");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with its children, so hidden branches
        // print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                // Ids made at run time have no resource entry and throw here, so they print as a
                // raw number instead.
                line += " " + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                line += " #" + view.getId();
            }
        }
        if (view.isSelected()) {
            line += " (selected)";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
