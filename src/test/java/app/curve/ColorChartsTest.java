/*
 * Drives the curve and level charts with synthetic touch events, then checks the pixels, stored
 * values and serialized state that result. There are two setups. One starts the full activity,
 * clicks a tool and taps the corner icon to expand the chart. The other lays out a bare
 * ImageEditor 226 px square with a chart and a Counting filter, which counts how often curves are
 * sent. With R = 12, that square leaves 226 - 2 * 13 = 200 px of content. Touches are given in
 * content coordinates plus R, with y measured downwards. Stored values run from 0 to 1000 across
 * those 200 px.
 */
package app.curve;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.activity.EditorActivity;
import app.activity.FilterBase;
import app.activity.TestImages;
import app.model.CurveModel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ColorChartsTest {
    // At mdpi the handle radius is 12 px: the chart's content starts 13 px in, and a touch is
    // matched 12 px in.
    private static final int R = 12;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void touch(ImageEditor editor, int action, float x, float y) {
        // Down and event times are both 0, and the event goes straight to the editor, which passes
        // it to its chart.
        editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void drag(ImageEditor editor, float x, float y, float toX, float toY, int endAction) {
        // A single move jumps straight to the target. The final action is either ACTION_UP, which
        // commits, or ACTION_CANCEL.
        touch(editor, MotionEvent.ACTION_DOWN, x, y);
        touch(editor, MotionEvent.ACTION_MOVE, toX, toY);
        touch(editor, endAction, toX, toY);
    }

    private static ImageEditor startWithTool(File image, int tool) {
        EditorActivity activity = TestImages.start(image).get();
        ImageEditor editor = activity.getEditor();
        TestImages.tool(activity, tool).performClick();
        // The corner icon expands the chart.
        drag(editor, 10, 10, 10, 10, MotionEvent.ACTION_UP);
        return editor;
    }

    @Test
    public void curvePointDragMapsThePixels() throws Exception {
        ImageEditor editor = startWithTool(TestImages.gradient(folder.getRoot(), 256, 8), 0);
        // Subtracting the 13 px margin on both sides gives the content size; a 226 px editor gives
        // 200.
        int size = Math.min(editor.getWidth(), editor.getHeight()) - 2 * (R + 1);
        // The middle point of the combined curve, dragged from (0.5, 0.5) up to (0.5, 0.25).
        drag(editor, size / 2f + R, size / 2f + R, size / 2f + R, size / 4f + R, MotionEvent.ACTION_UP);
        // Raising the middle point to three quarters of the height maps red 128 to about 0.75 *
        // 255 = 191. Green 0 in row 0 and blue 255 at x = 0 are curve endpoints, so they stay
        // unchanged.
        int pixel = editor.getBitmap().getPixel(128, 0);
        assertEquals(191, Color.red(pixel), 4);
        assertEquals(0, Color.green(pixel));
        assertEquals(255, Color.blue(editor.getBitmap().getPixel(0, 0)));
    }

    @Test
    public void levelHandleDragMapsThePixels() throws Exception {
        ImageEditor editor = startWithTool(TestImages.gradient(folder.getRoot(), 256, 8), 1);
        int size = Math.min(editor.getWidth(), editor.getHeight()) - 2 * (R + 1);
        // Output white, in the bottom row at the right, dragged to the middle.
        drag(editor, size + R, size + R, size / 2f + R, size + R, MotionEvent.ACTION_UP);
        int pixel = editor.getBitmap().getPixel(200, 0);
        assertEquals(100, Color.red(pixel), 2);
        assertEquals(28, Color.blue(pixel), 2);
        // A cancelled drag leaves the levels as they were.
        drag(editor, size / 2f + R, size + R, R, size + R, MotionEvent.ACTION_CANCEL);
        assertEquals(100, Color.red(editor.getBitmap().getPixel(200, 0)), 2);
    }

    /**
     * A FilterBase whose applyCurves only counts calls. It leaves pixels alone, so tests can see
     * how often a chart sends its curves.
     */
    private static class Counting extends FilterBase {
        int calls;

        Counting() {
            super(RuntimeEnvironment.getApplication(), "Test", "Counting");
        }

        @Override
        protected String getFilterKey() {
            return "Test";
        }

        @Override
        protected void applyCurves(Bitmap sourceBitmap, Bitmap bitmap, CurveModel.CurvePoints key) {
            calls++;
        }
    }

    private static ImageEditor editor(int size) {
        ImageEditor editor = new ImageEditor(RuntimeEnvironment.getApplication());
        editor.setImage(TestImages.gradient(16, 16), "test");
        // A 226 px square leaves 200 px of content, which the drag coordinates below are based on.
        editor.layout(0, 0, size, size);
        return editor;
    }

    private Uri write(byte[] bytes) throws Exception {
        // newFile creates a fresh, uniquely named file inside the temporary folder.
        File file = folder.newFile();
        Files.write(file.toPath(), bytes);
        return Uri.fromFile(file);
    }

    @Test
    public void curveStatesRoundTrip() throws Exception {
        ImageEditor editor = editor(226);
        CurveEditorView chart = new CurveEditorView(editor);
        editor.setChart(chart, new Counting());
        chart.setExpanded(true);
        drag(editor, 100 + R, 100 + R, 110 + R, 40 + R, MotionEvent.ACTION_UP);
        // The state string is the reference that each later load must reproduce exactly.
        String state = chart.getStateString();

        CurveEditorView other = new CurveEditorView(editor);
        other.loadFromString(state);
        assertEquals(state, other.getStateString());
        other.resetAll();
        // The default curves leave every value as it is.
        int[][] map = CurveMapper.toColorMap(other.getState());
        for (int v = 0; v < 256; v++) {
            assertArrayEquals(new int[] {v, v, v}, new int[] {map[0][v], map[1][v], map[2][v]});
        }
        // The serialized bytes go through a file URI, to test loading from a stream as well as
        // from a string.
        other.loadFromUri(RuntimeEnvironment.getApplication(), write(chart.serialize()));
        assertEquals(state, other.getStateString());
        other.resetAll();
        other.setCurveState(chart.getState(), null);
        assertEquals(state, other.getStateString());
    }

    @Test
    public void levelStatesRoundTrip() throws Exception {
        ImageEditor editor = editor(226);
        ColorLevelView chart = new ColorLevelView(editor);
        editor.setChart(chart, new Counting());
        chart.setExpanded(true);
        chart.setLevel(1);
        // The handle in the row 78 px above the content bottom moves from x = 0 to x = 50, which
        // is 50 / 200 * 1000 = 250.
        drag(editor, R, 200 - 78 + R, 50 + R, 200 - 78 + R, MotionEvent.ACTION_UP);
        int[] green = chart.getCurve().values[1];
        assertEquals(250, green[0]);

        ColorLevelView other = new ColorLevelView(editor);
        other.loadCurve(RuntimeEnvironment.getApplication(), write(chart.serialize()));
        assertArrayEquals(green, other.getCurve().values[1]);
        other.resetChannels();
        other.applyCurve(chart.getCurve(), null);
        assertArrayEquals(green, other.getCurve().values[1]);
        // Channel index 4 is out of range and leaves the values alone; resetting channel 1 then
        // puts green[0] back to 0.
        other.resetChannel(4);
        other.resetChannel(1);
        assertEquals(0, other.getCurve().values[1][0]);
    }

    @Test
    public void resetsSendOnlyForValidIndexes() {
        ImageEditor editor = editor(226);
        Counting counting = new Counting();
        CurveEditorView chart = new CurveEditorView(editor);
        editor.setChart(chart, counting);
        // Out-of-range point or curve indexes return false or do nothing, so counting.calls stays
        // 0.
        assertFalse(chart.resetPoint(4, 0));
        assertFalse(chart.resetPoint(0, 5));
        chart.resetCurve(-1);
        chart.resetCurve(4);
        assertEquals(0, counting.calls);

        chart.setCurveIndex(7);
        // An index of 7 is clamped to the last curve, 3.
        assertEquals(3, chart.getCurveIndex());
        chart.setExpanded(true);
        // One completed drag sends the curves exactly once.
        drag(editor, 100 + R, 100 + R, 100 + R, 40 + R, MotionEvent.ACTION_UP);
        assertEquals(1, counting.calls);
        assertTrue(chart.resetPoint(3, 2));
        assertEquals(2, counting.calls);
        // After the reset, the state matches a freshly made chart.
        assertEquals(new CurveEditorView(editor).getStateString(), chart.getStateString());
    }

    @Test
    public void dragsStayWithinTheirLimitsAndCancelRestores() {
        ImageEditor editor = editor(226);
        Counting counting = new Counting();
        CurveEditorView chart = new CurveEditorView(editor);
        editor.setChart(chart, counting);
        chart.setExpanded(true);
        // Content 200 px: the middle point may not come closer than 12 px to its neighbours at
        // 50 and 150.
        drag(editor, 100 + R, 100 + R, 20 + R, 100 + R, MotionEvent.ACTION_UP);
        int[] all = chart.getState().values[3];
        assertEquals(310, all[4]);
        // The first point moved sideways keeps to the bottom, moved up it snaps to the left edge.
        drag(editor, R, 200 + R, 30 + R, 190 + R, MotionEvent.ACTION_UP);
        // A sideways move to x = 30 gives 30 / 200 * 1000 = 150, with y held at the bottom (1000).
        assertArrayEquals(new int[] {150, 1000}, Arrays.copyOfRange(chart.getState().values[3], 0, 2));
        drag(editor, 30 + R, 200 + R, 5 + R, 100 + R, MotionEvent.ACTION_UP);
        // With y = 100 the point goes up, so x snaps to 0 and y becomes 100 / 200 * 1000 = 500.
        assertArrayEquals(new int[] {0, 500}, Arrays.copyOfRange(chart.getState().values[3], 0, 2));
        // A cancelled drag puts the point back and sends nothing.
        int calls = counting.calls;
        drag(editor, 150 + R, 50 + R, 160 + R, 10 + R, MotionEvent.ACTION_CANCEL);
        // The fourth point, at (150, 50), is stored as 750 and 250 again after the cancel.
        assertArrayEquals(new int[] {750, 250}, Arrays.copyOfRange(chart.getState().values[3], 6, 8));
        assertEquals(calls, counting.calls);

        ColorLevelView levels = new ColorLevelView(editor);
        editor.setChart(levels, counting);
        levels.setExpanded(true);
        // Input black cannot pass input white (dragged to 100 first).
        drag(editor, 200 + R, 200 - 26 + R, 100 + R, 200 - 26 + R, MotionEvent.ACTION_UP);
        // Input black is dragged towards 180 but stops at input white's 100 px, which is 500.
        drag(editor, R, 200 - 78 + R, 180 + R, 200 - 78 + R, MotionEvent.ACTION_UP);
        assertEquals(500, levels.getCurve().values[3][0]);
    }

    @Test
    public void histogramIsTakenOnlyOnceAfterReset() {
        ImageEditor editor = editor(226);
        long[][] tall = new long[4][256];
        long[][] flat = new long[4][256];
        // tall fills every bin with 100, while flat stays all zero.
        for (long[] row : tall) Arrays.fill(row, 100);
        ColorLevelView levels = new ColorLevelView(editor);
        levels.setExpanded(true);
        levels.setHistogramData(tall);
        Bitmap first = render(levels, editor);
        levels.setHistogramData(flat);
        // The second histogram is ignored, so the chart draws exactly as before.
        assertTrue(first.sameAs(render(levels, editor)));
        levels.reset();
        levels.setExpanded(true);
        levels.setHistogramData(flat);
        // After reset() the next histogram is taken, so the flat data now changes the drawing.
        assertNotEquals(true, first.sameAs(render(levels, editor)));
    }

    private static Bitmap render(ChartBase chart, ImageEditor editor) {
        Bitmap bitmap = Bitmap.createBitmap(226, 226, Bitmap.Config.ARGB_8888);
        // The chart draws directly onto a 226 px canvas, with false as its third argument.
        chart.onDraw(new Canvas(bitmap), editor, false);
        return bitmap;
    }
}
