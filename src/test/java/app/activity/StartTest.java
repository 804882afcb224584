package app.activity;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.curve.ImageEditor;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void opensTheImageOfItsIntentWithTheTools() throws Exception {
        EditorActivity activity = TestImages.start(TestImages.gradient(folder.getRoot(), 40, 30)).get();
        ImageEditor editor = activity.getEditor();
        assertEquals(40, editor.getBitmapWidth());
        assertEquals(30, editor.getBitmapHeight());
        assertEquals(0xFF0A05F5, editor.getBitmap().getPixel(10, 5));
        LinearLayout tools = (LinearLayout) ((ViewGroup) editor.getParent()).getChildAt(0);
        assertEquals("Curves", ((Button) tools.getChildAt(0)).getText().toString());
        assertEquals("Levels", ((Button) tools.getChildAt(1)).getText().toString());
        assertEquals("Crop", ((Button) tools.getChildAt(2)).getText().toString());
        assertEquals("Gallery", ((Button) tools.getChildAt(3)).getText().toString());
    }
}
