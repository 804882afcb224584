/*
 * Implements the two named filters through one parameter map. The editor configures it with init,
 * setSize, setParameter and prepare, previews and saves it through apply, and shows its marked
 * region with the Drawable from createOverlay. The map and size are set under the object's lock,
 * and apply reads parameters through the synchronized getParameter while running outside it. A
 * crop is kept within the image: cropRect clips the marked rect to the image, an empty result
 * makes apply throw and getWarning report, and clearFilter removes the rect so the whole image is
 * kept. Other names throw an LException in apply.
 */
package filterimpl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

import filter.FilterEffect;
import lib.exception.LException;

/**
 * The app's named filters. "LColorCurveFilter" maps every pixel through "colorMap" (the red,
 * green and blue tables of CurveMapper.toColorMap). "LCropFreeFilter" keeps the image inside
 * "rect" and fills the rest with "color", or leaves it transparent without one.
 */
public class FilterDescriptor implements FilterEffect {
    // Flag bit: the filter starts active.
    public static final int FLAG_ACTIVE = 256;

    private final String name;
    private final String title;
    /**
     * Parameters by name; a value of null is never stored, because setParameter removes the key
     * instead.
     */
    private final Map<String, Object> parameters = new HashMap<>();
    /**
     * Size given by setSize. prepare, getWarning and the overlay use it, while apply uses the
     * source bitmap's own size.
     */
    private int width;
    private int height;

    /**
     * context is not kept.
     */
    public FilterDescriptor(Context context, String name, String title) {
        this.name = name;
        this.title = title;
    }

    @Override
    public synchronized void init() {
        parameters.clear();
        width = 0;
        height = 0;
    }

    @Override
    public synchronized void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public synchronized void prepare() {
        // Without a marked rect the crop covers the whole set size. If setSize was never called
        // this is the empty rect (0, 0, 0, 0).
        if (!parameters.containsKey("rect")) {
            parameters.put("rect", new Rect(0, 0, width, height));
        }
    }

    @Override
    public synchronized void setParameter(String name, Object value) {
        if (value == null) {
            parameters.remove(name);
        } else {
            parameters.put(name, value);
        }
    }

    @Override
    public Bitmap apply(Bitmap source, Bitmap target, boolean fitSize) throws LException {
        // target must be at least w x h, because every pixel is written with setPixels.
        final int w = source.getWidth();
        final int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        if ("LColorCurveFilter".equals(name)) {
            int[][] map = (int[][]) getParameter("colorMap");
            if (map != null) {
                for (int i = 0; i < pixels.length; i++) {
                    int p = pixels[i];
                    // Keeps the alpha byte and looks up each colour byte in its table. Pixel
                    // 0x80FF4020 keeps alpha 0x80 and takes red from map[0][255], green from
                    // map[1][64] and blue from map[2][32]. Without a map the pixels are copied
                    // unchanged.
                    pixels[i] = (p & 0xFF000000) | (map[0][(p >> 16) & 0xFF] << 16) | (map[1][(p >> 8) & 0xFF] << 8) | map[2][p & 0xFF];
                }
            }
            target.setPixels(pixels, 0, w, 0, 0, w, h);
            return target;
        }
        if ("LCropFreeFilter".equals(name)) {
            Rect rect = cropRect(w, h);
            // Nothing is kept when the region lies outside the image.
            if (rect.isEmpty()) {
                throw new LException(getWarning());
            }
            Integer color = (Integer) getParameter("color");
            // Without a color the area outside the crop becomes 0, fully transparent.
            int fill = color == null ? 0 : color;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Rect.contains excludes the right and bottom edges, so a rect (0, 0, 50, 50)
                    // keeps columns and rows 0 to 49.
                    if (!rect.contains(x, y)) {
                        pixels[y * w + x] = fill;
                    }
                }
            }
            target.setPixels(pixels, 0, w, 0, 0, w, h);
            if (fitSize) {
                // Cuts the kept region out of the filled target into a new bitmap of the crop's
                // size.
                return Bitmap.createBitmap(target, rect.left, rect.top, rect.width(), rect.height());
            }
            return target;
        }
        throw new LException("Unknown filter: " + name + " (" + title + ")");
    }

    // The marked region within a w x h image; the whole image when nothing is marked.
    private Rect cropRect(int w, int h) {
        // A marked rect (-10, -10, 50, 50) on a 100 x 80 image is clipped to (0, 0, 50, 50).
        // Without a rect the whole w x h is kept.
        Rect rect = (Rect) getParameter("rect");
        Rect result = new Rect(0, 0, w, h);
        // intersect only changes result when the two overlap, so no overlap is turned into an
        // explicit empty rect.
        if (rect != null && !result.intersect(rect)) {
            result.setEmpty();
        }
        return result;
    }

    private synchronized Object getParameter(String name) {
        return parameters.get(name);
    }

    @Override
    public String getWarning() {
        // Judged against the size from setSize, not the bitmap apply will get.
        if ("LCropFreeFilter".equals(name) && cropRect(width, height).isEmpty()) {
            return "The crop area is empty";
        }
        return null;
    }

    @Override
    public int getFlags() {
        return "LCropFreeFilter".equals(name) ? FLAG_ACTIVE : 0;
    }

    @Override
    public void clearFilter() {
        // Removing the rect makes cropRect fall back to the whole image until a new rect is set.
        setParameter("rect", null);
    }

    /**
     * A frame around the marked region, drawn over the image in the overlay's bounds.
     */
    @Override
    public Object createOverlay(Context context) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke in pixels.
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 2);
        paint.setColor(0xFFFFC107);
        return new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                Rect bounds = getBounds();
                // The size is read when drawing, so later setSize or rect changes move the frame
                // on the next draw.
                Rect rect = cropRect(width, height);
                // Without a size there is nothing to scale, and the frame is not drawn.
                if (width > 0 && height > 0) {
                    // Maps image pixels to overlay pixels. A 2000-wide image in 1000-wide bounds
                    // gives sx 0.5, so rect.left 400 is drawn at bounds.left + 200.
                    float sx = bounds.width() / (float) width;
                    float sy = bounds.height() / (float) height;
                    canvas.drawRect(bounds.left + rect.left * sx, bounds.top + rect.top * sy, bounds.left + rect.right * sx, bounds.top + rect.bottom * sy, paint);
                }
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                // Translucent, since only the frame is painted and the rest of the bounds stays
                // see-through.
                return PixelFormat.TRANSLUCENT;
            }
        };
    }
}
