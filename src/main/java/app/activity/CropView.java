/*
 * Draws the editor's bitmap scaled to fit and maps touch drags back to bitmap pixels to build one
 * crop rectangle. That rectangle is the only mark state: onDraw paints it, saveState and
 * setFilterFrom carry it through a Bundle as four ints, and reset and clearFilter empty it.
 * commitCrop passes a copy of it to the attached FilterEffect. Each ACTION_UP calls commitCrop and
 * then the editor's commit. attachFilter only swaps the filter, while setFilter also pushes the
 * current mark.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;

import filter.FilterEffect;

/**
 * Shows the editor's image; a drag marks the crop region in image pixels, and each finished mark
 * reaches the attached crop filter as its "rect" and is committed on the editor. The mask button
 * dims what lies outside the mark.
 */
public class CropView extends LinearLayout {
    private final FilterEditorBase owner;
    private final Button maskButton;
    private final Rect rect = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FilterEffect filter;
    /**
     * Starts true, so a fresh mark dims the outside area until the Mask button toggles it.
     */
    private boolean masked = true;
    /**
     * ACTION_DOWN point in bitmap pixels; every later move or lift spans the rectangle from this
     * point.
     */
    private float startX;
    private float startY;

    public CropView(Context context, FilterEditorBase owner) {
        super(context);
        this.owner = owner;
        setOrientation(VERTICAL);
        maskButton = new Button(context);
        maskButton.setText("Mask");
        maskButton.setOnClickListener(view -> {
            masked = !masked;
            invalidate();
        });
        addView(maskButton);
        setWillNotDraw(false);
        // Keeps the view at least a third of the screen height tall.
        setMinimumHeight(owner.getEditor().getResources().getDisplayMetrics().heightPixels / 3);
    }

    public void setShapeMaskButtonVisible(boolean visible) {
        maskButton.setVisibility(visible ? VISIBLE : GONE);
    }

    // The image is drawn scaled to fit from the top-left corner.
    private float getScale() {
        int w = owner.getEditor().getBitmapWidth();
        int h = owner.getEditor().getBitmapHeight();
        // The smaller ratio fits the whole bitmap: a 1080x960 view and a 4000x3000 bitmap give
        // min(0.27, 0.32) = 0.27. A zero size gives 1, which avoids dividing by zero.
        return w == 0 || h == 0 ? 1 : Math.min(getWidth() / (float) w, getHeight() / (float) h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = owner.getEditor().getBitmap();
        if (bitmap == null) return;
        float scale = getScale();
        canvas.save();
        // The rectangle is kept in bitmap pixels, so it is drawn under the same scaled canvas
        // without converting it.
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (!rect.isEmpty()) {
            if (masked) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0x80000000);
                canvas.save();
                // Clipping out the mark lets the translucent fill darken only the area outside it.
                canvas.clipOutRect(rect);
                canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
                canvas.restore();
            }
            paint.setStyle(Paint.Style.STROKE);
            // Dividing by scale keeps the border about 2 screen pixels wide at any fit scale,
            // because the canvas is scaled.
            paint.setStrokeWidth(2 / scale);
            paint.setColor(0xFFFFC107);
            canvas.drawRect(rect, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float scale = getScale();
        int w = owner.getEditor().getBitmapWidth();
        int h = owner.getEditor().getBitmapHeight();
        // Undoes the fit scale and clamps to the bitmap: at scale 0.5 a touch at x=300 is pixel
        // 600, and a touch past the edge becomes w.
        float x = Math.min(Math.max(event.getX() / scale, 0), w);
        float y = Math.min(Math.max(event.getY() / scale, 0), h);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Min and max order the corners, so a drag up or left still gives a valid
                // rectangle; a tap with no movement gives an empty one.
                rect.set(Math.round(Math.min(startX, x)), Math.round(Math.min(startY, y)), Math.round(Math.max(startX, x)), Math.round(Math.max(startY, y)));
                invalidate();
                // Moves only redraw; only lifting the finger pushes the mark and commits the
                // editor.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    commitCrop();
                    owner.getEditor().commit();
                }
                return true;
        }
        // Other actions such as ACTION_CANCEL leave the mark from the last move without committing
        // it.
        return false;
    }

    // Hands the mark to the attached filter; no mark keeps the whole image.
    public void commitCrop() {
        if (filter != null) {
            // A copy is passed so later drags don't change the rectangle the filter holds; an
            // empty mark becomes null.
            filter.setParameter("rect", rect.isEmpty() ? null : new Rect(rect));
        }
        owner.getEditor().postInvalidate();
    }

    /**
     * Attaching does not push the mark; setFilter calls commitCrop after this.
     */
    public void attachFilter(FilterEffect filter) {
        this.filter = filter;
        invalidate();
    }

    public void setFilter(FilterEffect filter) {
        attachFilter(filter);
        commitCrop();
    }

    // The attached filter when it is the given one, else null.
    public FilterEffect matchFilter(FilterEffect filter) {
        return this.filter == filter ? filter : null;
    }

    public void reset() {
        rect.setEmpty();
        commitCrop();
        invalidate();
    }

    /**
     * Empties the mark without telling the filter; the next commitCrop then passes null.
     */
    public void clearFilter(String key) {
        rect.setEmpty();
    }

    /**
     * Expects left, top, right and bottom in the order saveState writes them; a missing array
     * leaves the mark as it is, and no redraw is asked.
     */
    public void setFilterFrom(Bundle bundle, String key) {
        int[] saved = bundle.getIntArray(key);
        if (saved != null) {
            rect.set(saved[0], saved[1], saved[2], saved[3]);
        }
    }

    /**
     * Written even when the mark is empty, as four zeros or whatever the empty rectangle holds.
     */
    public void saveState(Bundle bundle, String key) {
        bundle.putIntArray(key, new int[] {rect.left, rect.top, rect.right, rect.bottom});
    }

    public void onModeChanged() {
        invalidate();
    }
}
