/*
 * Backend.start() returns the port of a server on loopback, and the ipAddress preference points at
 * it before the splash activity is built, so the app's first requests go there. The splash
 * window's decor view is printed and drawn first; if a dialog is showing, its window is printed
 * and drawn over it, inset 40 pixels from each side and 400 from the top. draw measures and lays
 * out each view for the bitmap's size itself before drawing, so the picture is sized by the canvas
 * and not by earlier layout.
 */
package cn.edu.calvedex.nahang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.calvedex.nahang.ui.SplashActivity;

import io.rong.callkit.util.SPUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

/**
 * Starts the app as Android would: the stand-in backend runs on loopback, the app's server
 * preference points at it, and the launcher screen opens. Prints the texts on screen and saves
 * target/start.png. Run it by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        int port = Backend.start();
        SPUtils.put(RuntimeEnvironment.getApplication(), "ipAddress", "http://127.0.0.1:" + port + "/api/");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        // Idling runs the work posted during startup, such as showing a dialog, before the screen
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = splash.getWindow().getDecorView();
        // getLatestDialog is null when no dialog was shown; the check below then skips the
        // overlay.
        Dialog dialog = ShadowDialog.getLatestDialog();
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The screen fills the whole bitmap: width 720 and, with EXACTLY, height 1280.
        draw(screen, canvas, 0, 0, View.MeasureSpec.EXACTLY);
        if (dialog != null && dialog.isShowing()) {
            View prompt = dialog.getWindow().getDecorView();
            printTexts(prompt);
            // With AT_MOST the dialog takes its own height up to 1280 - 400 = 880, while its width
            // is fixed at 720 - 2 * 40 = 640.
            draw(prompt, canvas, 40, 400, View.MeasureSpec.AT_MOST);
        }
        // The relative path resolves against the working directory, and the target directory must
        // already exist or FileOutputStream throws.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + file.getAbsolutePath());
    }

    private static void draw(View view, Canvas canvas, int left, int top, int heightMode) {
        view.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth() - 2 * left, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(canvas.getHeight() - top, heightMode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // save and restore undo the translate, so a later draw starts at the origin again.
        canvas.save();
        canvas.translate(left, top);
        view.draw(canvas);
        canvas.restore();
    }

    /**
     * Depth-first walk that prints each non-empty TextView's text with a two-space indent; a view
     * that is not VISIBLE is skipped together with all its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
