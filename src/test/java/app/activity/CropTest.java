/*
 * Robolectric tests of the free crop filter in EditorActivity, each run on a fresh 40 x 30
 * gradient image. The helpers open the crop tool, drag a rectangle over CropView in image
 * coordinates and press the header's apply button. Most of them wait until the editor's bitmap
 * object changes, which is how a test knows a filter pass has finished. The tests treat root child
 * 2 as the header and child 3 as the lower controls. They check the crop background colour, the
 * trim choice and the colour toggle across reopenings, recreates and a restore from a FilterState
 * bundle.
 */
package app.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.curve.ImageEditor;
import base.FilterState;
import lib.widget.ColorView;
import settings.SettingsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<EditorActivity> controller;
    private ViewGroup root;
    private ImageEditor editor;

    @Before
    public void start() throws Exception {
        controller = TestImages.start(TestImages.gradient(folder.getRoot(), 40, 30));
        bind();
    }

    private void bind() {
        // Must run again after recreate, because the activity and its editor are new objects.
        editor = controller.get().getEditor();
        root = (ViewGroup) editor.getParent();
    }

    private void openCrop() throws Exception {
        Bitmap before = editor.getBitmap();
        TestImages.tool(controller.get(), 2).performClick();
        // Compares by reference: the filter sets a new bitmap, and waiting for it keeps the next
        // step from acting on the old one.
        TestImages.await(() -> editor.getBitmap() != before);
    }

    /**
     * Depth-first search that returns the view itself when it matches, otherwise the first match
     * among its descendants, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void mark(int left, int top, int right, int bottom) {
        CropView view = find(root, CropView.class);
        // Maps image pixels to view pixels with the fit scale and assumes the image starts at the
        // view's origin: a 400 x 300 view gives scale 10, so mark(10, 5, 30, 20) drags from (100,
        // 50) to (300, 200).
        float scale = Math.min(view.getWidth() / 40f, view.getHeight() / 30f);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left * scale, top * scale, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, right * scale, bottom * scale, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, right * scale, bottom * scale, 0));
    }

    private void apply() {
        View header = ((ViewGroup) root.getChildAt(2)).getChildAt(0);
        View applyButton = ((ViewGroup) header).getChildAt(2);
        // Checking enabled first makes a disabled apply button fail here, instead of a click that
        // has no effect.
        assertTrue(applyButton.isEnabled());
        applyButton.performClick();
        TestImages.idle();
    }

    private void toggleColor() throws Exception {
        Bitmap before = editor.getBitmap();
        // The first ImageButton in the lower controls is the colour toggle; a click redraws, so
        // the wait is the same as in openCrop.
        find(root.getChildAt(3), ImageButton.class).performClick();
        TestImages.await(() -> editor.getBitmap() != before);
    }

    @Test
    public void marksAndAppliesTheCrop() throws Exception {
        openCrop();
        mark(10, 5, 30, 20);
        apply();
        // 30 - 10 = 20 wide and 20 - 5 = 15 high, and the top-left pixel is the one the full image
        // has at (10, 5).
        assertEquals(20, editor.getBitmapWidth());
        assertEquals(15, editor.getBitmapHeight());
        assertEquals(0xFF0A05F5, editor.getBitmap().getPixel(0, 0));
        assertEquals(View.GONE, root.getChildAt(2).getVisibility());
        // The cropped image survives a recreate.
        controller.recreate();
        bind();
        assertEquals(20, editor.getBitmapWidth());
        assertEquals("photo.png (20 x 15)", editor.getImageInfo().getSummary());
    }

    @Test
    public void withoutTrimTheOutsideIsTransparentOrTheColour() throws Exception {
        // Set before opening, so the filter reads red as its background colour.
        SettingsStore.getInstance().putInt("Crop.Free.BackgroundColor", 0xFFFF0000);
        openCrop();
        // Turning trim off keeps the image 40 wide and only clears what lies outside the
        // rectangle.
        find(root.getChildAt(3), CheckBox.class).performClick();
        mark(10, 5, 30, 20);
        apply();
        assertEquals(40, editor.getBitmapWidth());
        // (2, 2) lies outside the rectangle and, with the colour toggle off, is fully transparent.
        assertEquals(0, editor.getBitmap().getPixel(2, 2));
        assertEquals(0xFF0A05F5, editor.getBitmap().getPixel(10, 5));

        openCrop();
        // The trim choice from the first pass is still off on reopening.
        assertFalse(find(root.getChildAt(3), CheckBox.class).isChecked());
        toggleColor();
        mark(10, 5, 30, 20);
        apply();
        // With the toggle on, the outside takes the red from the settings.
        assertEquals(0xFFFF0000, editor.getBitmap().getPixel(2, 2));
        assertEquals(0xFF0A05F5, editor.getBitmap().getPixel(10, 5));
    }

    @Test
    public void thePickedColourIsKeptForTheNextOpen() throws Exception {
        openCrop();
        find(root.getChildAt(3), ColorView.class).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The first slider is alpha; raising it to 255 while the other channels stay at 0 yields
        // 0xFF000000.
        SeekBar alpha = find(dialog.findViewById(android.R.id.custom), SeekBar.class);
        alpha.setProgress(255);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestImages.idle();
        assertEquals(0xFF000000, SettingsStore.getInstance().getInt("Crop.Free.BackgroundColor", 0));
        openCrop();
        assertEquals(0xFF000000, find(root.getChildAt(3), ColorView.class).getColor());
    }

    @Test
    public void aRestoreKeepsTheControlsPlaceAndTheColourToggle() throws Exception {
        Bundle bundle = new Bundle();
        // TopBar moves the controls into the header, which the asserts below check.
        bundle.putBoolean("Crop.Free.TopBar", true);
        openCrop();
        Bitmap before = editor.getBitmap();
        editor.openFilter("Crop.Free", new FilterState(bundle));
        TestImages.await(() -> editor.getBitmap() != before);
        CheckBox trim = find(root.getChildAt(2), CheckBox.class);
        // The checkbox's grandparent is the header container, and it must be shown.
        assertEquals(View.VISIBLE, ((View) trim.getParent().getParent()).getVisibility());
        assertEquals(null, find(root.getChildAt(3), CheckBox.class));
        // The swatch keeps its size, so the crop view and the toggle have room.
        for (View view : new View[] {find(root, CropView.class), find(root, ImageButton.class)}) {
            assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        }

        // A plain reopen puts the controls back below, with no checkbox in the header.
        openCrop();
        assertEquals(null, find(root.getChildAt(2), CheckBox.class));
        toggleColor();
        controller.recreate();
        bind();
        // The toggle's selected state survives the recreate.
        assertTrue(find(root.getChildAt(3), ImageButton.class).isSelected());
    }

    @Test
    public void aCropOutsideTheImageWarnsAndFailsToApply() throws Exception {
        Bundle bundle = new Bundle();
        // A rectangle from (100, 100) to (200, 200) lies wholly outside the 40 x 30 image.
        bundle.putIntArray("Crop.Free.FilterMode", new int[] {100, 100, 200, 200});
        editor.openFilter("Crop.Free", new FilterState(bundle));
        TestImages.await(() -> "The crop area is empty".equals(ShadowToast.getTextOfLatestToast()));
        // The click leads to the error dialog, whose message starts with the toast's text.
        find(root.getChildAt(3), ImageButton.class).performClick();
        TestImages.await(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("The filter could not be applied", shadowOf(dialog).getTitle().toString());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("The crop area is empty"));
    }
}
