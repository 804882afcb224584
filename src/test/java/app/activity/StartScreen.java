/*
 * Draws the editor's start screen into a bitmap under Robolectric. The image comes from the image
 * system property or from a gradient written to a temporary folder. TestImages.start launches
 * EditorActivity on that file and idles the main looper, so the window's decor view is laid out
 * before its size is read.
 */
package app.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start under Robolectric: mvn test -Dtest=StartScreen -Dimage=/path/to/photo.png
 * opens the image (a generated one without -Dimage) and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void start() throws Exception {
        String image = System.getProperty("image");
        // 256 is the widest gradient TestImages can make, since each column's x becomes the red
        // byte.
        File file = image != null ? new File(image) : TestImages.gradient(folder.getRoot(), 256, 64);
        View screen = TestImages.start(file).get().getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so this needs the decor view to have
        // been laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // directory does not exist.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
