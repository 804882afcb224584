/*
 * Robolectric tests that check PositionIndicator's direction rules, its drawing onto a bitmap, and
 * which part each touch sequence grabs: 0 for the centre, 1 for the handle, -1 for a miss. JUnit 4
 * builds a new test instance for each method, so the shared indicator field starts fresh every
 * time.
 */
package app.curve;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PositionIndicatorTest {
    // At mdpi the handle radius is 12 px and the handle sits 64 px (plus half the line) away.
    private final PositionIndicator indicator = new PositionIndicator(RuntimeEnvironment.getApplication());

    @Test
    public void drawsTheHandleInItsDirectionAndDragsCentreAndHandle() {
        indicator.setDirectionIfValid(6);
        indicator.setCenter(100, 100);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap), 0, 0, 1, true);
        // Direction 6 draws the handle to the right of the centre (100 + 64 = 164). The mirrored
        // point at 36 stays transparent.
        assertEquals(0xFFFFFFFF, bitmap.getPixel(164, 100));
        assertEquals(0, bitmap.getPixel(36, 100));

        assertEquals(0, indicator.onTouchDown(102, 98, 1));
        // The centre moves by the finger's offset of (20, 10), not to the touch point.
        assertEquals(0, indicator.onTouchMove(122, 108, 1));
        assertEquals(0, indicator.onTouchUp(122, 108, 1));
        // The centre kept its grab distance: it is now at (120, 110), the handle at (184.5, 110).
        assertEquals(1, indicator.onTouchDown(184, 110, 1));
        assertEquals(1, indicator.onTouchMove(84.5f, 20, 1));
        assertEquals(1, indicator.onTouchUp(84.5f, 20, 1));
        // Dropping the handle at (84.5, 20) pulls the centre to 84.5 − 64.5 = 20. So (20, 20) now
        // grabs the centre.
        assertEquals(0, indicator.onTouchDown(20, 20, 1));
    }

    @Test
    public void missesAndTheCentreOnlyDirection() {
        indicator.setCenter(100, 100);
        indicator.setDirectionIfValid(2);
        // A point far from both parts reports -1 for the whole down, move and up sequence.
        assertEquals(-1, indicator.onTouchDown(10, 190, 1));
        assertEquals(-1, indicator.onTouchMove(20, 190, 1));
        assertEquals(-1, indicator.onTouchUp(20, 190, 1));
        // At zoom 2 the handle is half as far away in image units: (100, 67.75).
        assertEquals(1, indicator.onTouchDown(100, 68, 2));

        indicator.setDirectionIfValid(5);
        // With direction 5, a down at (30, 40) still reports 1. A zero offset at zoom 1 gives the
        // same display x. Drawing with false leaves that pixel empty.
        assertEquals(1, indicator.onTouchDown(30, 40, 1));
        assertEquals(30, indicator.getDisplayX(30), 0);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap), 0, 0, 1, false);
        assertEquals(0, bitmap.getPixel(30, 40));
    }

    @Test
    public void directionsFallBackToFive() {
        // The setter returns true only when the direction changes. 0 becomes 5, and 10 is
        // rejected.
        assertTrue(indicator.setDirectionIfValid(3));
        assertFalse(indicator.setDirectionIfValid(3));
        assertTrue(indicator.setDirectionIfValid(0));
        assertEquals(5, indicator.getDirection());
        assertFalse(indicator.setDirectionIfValid(10));

        // Digit strings round-trip. An out-of-range value like "12" or a non-number falls back to
        // 5.
        indicator.setDirectionFromString("9");
        assertEquals("9", indicator.getDirectionString());
        indicator.setDirectionFromString("12");
        assertEquals(5, indicator.getDirection());
        indicator.setDirectionFromString("left");
        assertEquals(5, indicator.getDirection());
    }
}
