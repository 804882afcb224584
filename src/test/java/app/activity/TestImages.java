/*
 * Holds the shared helpers for the activity and chart tests. They build gradient bitmaps and PNG
 * files, and launch EditorActivity with an ACTION_EDIT intent on a file URI. They also find tool
 * buttons by a fixed walk through the view tree, and drain Robolectric's paused main looper. Work
 * posted to the main looper runs only when it is idled. So start idles once after setup, and await
 * alternates idling and sleeping while background threads finish.
 */
package app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test images and the app's start on them.
 */
public final class TestImages {

    // A w x h PNG (w at most 256) whose pixel (x, y) has red x, green y and blue 255 - x.
    public static Bitmap gradient(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // x and y must stay below 256 so that each fills only its own byte; larger values
                // spill into the next channel. For example, x = 10 and y = 5 give 0xFF0A05F5.
                bitmap.setPixel(x, y, 0xFF000000 | x << 16 | y << 8 | (255 - x));
            }
        }
        return bitmap;
    }

    public static File gradient(File dir, int w, int h) throws Exception {
        Bitmap bitmap = gradient(w, h);
        // The name is fixed, so a second call with the same directory overwrites the earlier file.
        File file = new File(dir, "photo.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static ActivityController<EditorActivity> start(File image) {
        // setup() drives the activity through create, start and resume, with the image's file URI
        // as the intent data.
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class,
                new Intent(Intent.ACTION_EDIT, Uri.fromFile(image))).setup();
        // Runs whatever the activity posted to the main looper while starting, before the caller
        // inspects it.
        idle();
        return controller;
    }

    // The button at index in the start's tool row.
    public static View tool(EditorActivity activity, int index) {
        // Expects the editor's parent to hold the tool row as its first child, with the buttons
        // inside that row's first child. A different layout makes these casts throw
        // ClassCastException.
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.getEditor().getParent()).getChildAt(0);
        return ((ViewGroup) row.getChildAt(0)).getChildAt(index);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Idles the UI thread until the condition holds, for work done on background threads, and
    // lets the work's last messages arrive.
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At 10 ms per try, 500 tries give up after roughly five seconds plus the idling time.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                // The extra sleep and idle let messages a background thread posts just after the
                // condition turns true be handled before returning.
                Thread.sleep(20);
                idle();
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }
}
