/*
 * Checks how EditorActivity starts, with and without an image in its intent. Given a 40 x 30
 * gradient, the editor holds a bitmap of that size with the expected pixels, and the tool row
 * shows its four labels in order, each on one line. Without intent data, the tools can be clicked
 * but the editor stays without a bitmap.
 */
package app.activity;

import android.widget.Button;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        // The gradient sets red to x, green to y and blue to 255 - x, so (10, 5) gives 0x0A, 0x05
        // and 0xF5 (245) under full alpha.
        assertEquals(0xFF0A05F5, editor.getBitmap().getPixel(10, 5));
        for (int i = 0; i < 4; i++) {
            // Each label stays on one line, the row scrolls sideways.
            Button tool = (Button) TestImages.tool(activity, i);
            assertEquals(new String[] {"Curves", "Levels", "Crop", "Gallery"}[i], tool.getText().toString());
            assertEquals(1, tool.getLineCount());
        }
    }

    @Test
    public void withoutAnImageTheToolsDoNothing() {
        // The activity is built with no intent data, so no image is given to the editor.
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // Tool 1 is Levels and tool 2 is Crop, going by the label order checked above.
        TestImages.tool(activity, 1).performClick();
        TestImages.tool(activity, 2).performClick();
        // A width of 0 shows that the editor still has no bitmap after both clicks.
        assertEquals(0, activity.getEditor().getBitmapWidth());
    }
}
