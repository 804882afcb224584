/*
 * Draws and edits a levels control made of four channel curves: indices 0 to 2 are tinted red,
 * green and blue, and index 3 is the combined level. The values of the channel chosen by level are
 * shown as draggable circular handles over a histogram. A press goes to hitHandle, which picks a
 * handle; dragHandle then moves it between its neighbours. releaseHandle commits the points of all
 * four channels through setCurves, while cancelDrag restores the value the handle had when
 * pressed. onDraw uses the same value-to-position mapping as the touch code, and the nested
 * HistogramPainter uses level as its highlight; the view and the painter each lock on themselves
 * around shared state.
 */
package app.curve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import app.model.CurveModel;
import app.resids.ResIdsC;
import app.resids.ResIdsD;
import app.resids.ResIdsE;
import app.util.DisplayUtils;

import java.util.Arrays;

public class ColorLevelView extends ChartBase {
    /**
     * Value of the selected handle at the moment it was pressed.
     */
    private float pressedValue;
    /**
     * Index of the channel being edited; setLevel keeps it in 0..3 and reset sets it to 3.
     */
    private int level;
    private final int textPadding;
    private final int textColor;
    private final int backgroundColor;
    private final Paint strokePaint;
    private final Paint dashPaint;
    private final int handleRadius;
    private final int fillColor;
    private final int selectedColor;
    private final int gridColor;
    private final int handleColor;
    private final int strokeWidth;
    private final Paint fillPaint;
    /**
     * Offset from the handle centre to the press point, subtracted during drags so the handle
     * keeps its grip instead of jumping under the finger.
     */
    private final PointF dragOrigin;
    /**
     * Last shifted touch position that moved a handle; dragHandle skips moves whose x equals it.
     */
    private final PointF touchPoint;
    private final Paint textPaint;
    private final int gridWidth;
    private final Rect textBounds;
    private final CurveMapper.ChannelCurve[] channels;
    private final HistogramPainter histogram;
    /**
     * True once histogram data has been taken since the last reset.
     */
    private boolean histogramSet;
    /**
     * Index of the handle being dragged, or -1 when none is.
     */
    private int selectedIndex;
    private final int toggleIconSize;
    /**
     * Five optional prefixes, one per handle index, drawn before each channel label; null slots
     * add no prefix.
     */
    private final String[] labels;
    private Drawable toggleIcon;

    public ColorLevelView(ImageEditor host) {
        super(host);
        this.channels = new CurveMapper.ChannelCurve[4];
        this.histogram = new HistogramPainter();
        this.labels = new String[5];
        this.selectedIndex = -1;
        this.touchPoint = new PointF();
        this.dragOrigin = new PointF();
        this.textBounds = new Rect();
        Context context = host.getContext();
        this.channels[0] = new CurveMapper.ChannelCurve();
        this.channels[1] = new CurveMapper.ChannelCurve();
        this.channels[2] = new CurveMapper.ChannelCurve();
        this.channels[3] = new CurveMapper.ChannelCurve();
        // reset runs before the sizes and paints below are assigned, so it may only touch the
        // channels, histogram and state created above this line.
        this.reset();
        this.handleRadius = DisplayUtils.getDimension(context, ResIdsD.handleRadius);
        this.fillColor = DisplayUtils.getColor(context, ResIdsC.handleFill);
        this.selectedColor = DisplayUtils.getColor(context, ResIdsC.handleStroke);
        this.handleColor = DisplayUtils.getColor(context, ResIdsC.lineForeground);
        this.gridColor = DisplayUtils.getColor(context, ResIdsC.lineOutline);
        this.strokeWidth = DisplayUtils.getStrokeWidth(context);
        this.gridWidth = DisplayUtils.getGridWidth(context);
        this.textColor = Color.WHITE;
        this.backgroundColor = 0x60000000;
        this.textPadding = DisplayUtils.dpToPx(context, 4);
        Paint h = new Paint();
        h.setAntiAlias(true);
        h.setDither(false);
        h.setFilterBitmap(true);
        h.setStyle(Paint.Style.FILL);
        h.setStrokeJoin(Paint.Join.ROUND);
        h.setStrokeCap(Paint.Cap.ROUND);
        // A width of 0 draws a hairline; onDraw sets the real width before each use of this paint.
        h.setStrokeWidth(0.0f);
        this.fillPaint = h;
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(0.0f);
        int gap = DisplayUtils.dpToPx(context, 6);
        int dash = DisplayUtils.dpToPx(context, 8);
        // Dashes are 8 dp long with 6 dp gaps.
        p.setPathEffect(new DashPathEffect(new float[] { dash, gap }, 0.0f));
        this.dashPaint = p;
        Paint stroke = new Paint();
        stroke.setAntiAlias(true);
        stroke.setDither(false);
        stroke.setFilterBitmap(true);
        stroke.setColor(Color.WHITE);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeJoin(Paint.Join.ROUND);
        stroke.setStrokeCap(Paint.Cap.ROUND);
        stroke.setStrokeWidth(0.0f);
        this.strokePaint = stroke;
        Paint text = new Paint();
        text.setAntiAlias(true);
        text.setDither(false);
        text.setFilterBitmap(true);
        text.setTextSize(DisplayUtils.getTextSize(context));
        text.setColor(Color.WHITE);
        text.setStyle(Paint.Style.FILL);
        this.textPaint = text;
        // If loading fails the icon stays null; nothing is drawn in the corner, but the corner tap
        // area in onTouch still toggles expansion.
        try {
            this.toggleIcon = DisplayUtils.getDrawable(host.getContext(), ResIdsE.levelToggle);
        }
        catch (Exception e) {
            this.toggleIcon = null;
        }
        this.toggleIconSize = DisplayUtils.dpToPx(host.getContext(), 48);
        if (this.toggleIcon != null) {
            this.toggleIcon.setBounds(0, 0, this.toggleIconSize, this.toggleIconSize);
        }
    }

    private boolean hitHandle(float touchX, float touchY) {
        int h = this.getContentHeight();
        int v = this.getContentWidth();
        // The touch is shifted by handleRadius, close to the handleRadius + 1 translation onDraw
        // applies before drawing handles.
        float x = touchX - this.handleRadius;
        float y = touchY - this.handleRadius;
        this.selectedIndex = -1;
        float[] vals = this.channels[this.level].getValues();
        int handleCount = vals.length;
        int step = (this.handleRadius + 1) * 2;
        for (int i = 0; i < handleCount; ++i) {
            // A handle's x is its normalised value times getContentHeight(), the same mapping
            // onDraw and dragHandle use, so all three must change together.
            float hx = vals[i] * h;
            // Handles sit in rows stacked upwards from the bottom; the last two share the bottom row
            float hy = v - Math.max(handleCount - 2 - i, 0) * step;
            // The hit area is a square twice handleRadius wide around the centre; the lowest index
            // that matches wins, which matters for the two handles sharing the bottom row.
            if (x > hx - this.handleRadius && x < this.handleRadius + hx && y > hy - this.handleRadius && y < this.handleRadius + hy) {
                this.selectedIndex = i;
                // Remembered so cancelDrag can restore this value.
                this.pressedValue = vals[i];
                this.touchPoint.set(x, y);
                // Example: a handle at hx = 100 pressed at shifted x = 104 stores 4, so a later
                // shifted x of 150 puts the handle at 146.
                this.dragOrigin.set(x - hx, y - hy);
                break;
            }
        }
        return this.selectedIndex != -1;
    }

    private void pushChannels(Runnable callback) {
        // Every channel's points are sent, not only the edited one, with 0 as the first setCurves
        // argument.
        int[][] points = new int[this.channels.length][];
        for (int i = 0; i < this.channels.length; ++i) {
            points[i] = this.channels[i].getPoints();
        }
        this.setCurves(0, points, callback);
    }

    private boolean cancelDrag(float x, float y) {
        if (this.selectedIndex == -1) {
            return false;
        }
        CurveMapper.ChannelCurve channel = this.channels[this.level];
        // The restored value is not pushed through setCurves, so the committed curves stay as they
        // were before the press.
        channel.setValue(this.selectedIndex, this.pressedValue);
        this.selectedIndex = -1;
        this.invalidateChart();
        return true;
    }

    private boolean releaseHandle(float x, float y) {
        if (this.selectedIndex == -1) {
            return false;
        }
        this.selectedIndex = -1;
        // Unlike cancelDrag, this keeps the dragged values and commits all four channels through
        // pushChannels.
        this.pushChannels(null);
        return true;
    }

    private boolean dragHandle(float touchX, float touchY) {
        if (this.selectedIndex == -1) {
            return false;
        }
        int h = this.getContentHeight();
        float left = 0.0f;
        float x = touchX - this.handleRadius;
        float y = touchY - this.handleRadius;
        // Only a change in x counts; a purely vertical move leaves the value and touchPoint
        // untouched.
        float mx = Math.abs(this.touchPoint.x - x);
        if (mx > 0.0f) {
            this.touchPoint.set(x, y);
            float nx = x - this.dragOrigin.x;
            float[] vals = this.channels[this.level].getValues();
            // Each handle is kept between its neighbouring handles
            float right;
            // Example: with h = 500, vals[0] = 0.2 and vals[2] = 0.8, handle 1 is clamped to x in
            // 100..400; handles 0 and 2 are bounded by the far edge on their outer side.
            if (this.selectedIndex == 0) {
                right = vals[2] * h;
            } else if (this.selectedIndex == 1) {
                left = vals[0] * h;
                right = vals[2] * h;
            } else if (this.selectedIndex == 2) {
                left = vals[0] * h;
                right = h;
            } else {
                right = h;
            }
            float clamped = Math.min(Math.max(nx, left), right);
            // Dividing by h stores the position back as a 0..1 value.
            this.channels[this.level].setValue(this.selectedIndex, clamped / h);
            this.invalidateChart();
        }
        // Returns true even when nothing moved, so every move is consumed while a handle is held.
        return true;
    }

    public void setHistogramData(long[][] data) {
        // Only the first call after reset takes effect; later data is ignored until reset clears
        // histogramSet.
        if (!this.histogramSet) {
            // The flag is set before setData runs, so a null array also counts and blocks later
            // data until reset.
            this.histogramSet = true;
            this.histogram.setData(data);
            this.invalidateChart();
        }
    }

    public void setLabels(String[] labels) {
        if (labels == null) {
            return;
        }
        // Copies up to five labels: extra entries are dropped and missing ones become null.
        for (int i = 0; i < this.labels.length; ++i) {
            if (i < labels.length) {
                this.labels[i] = labels[i];
                continue;
            }
            this.labels[i] = null;
        }
    }

    @Override
    public int getContentWidth() {
        // Both content sizes shrink by the handle diameter plus 2 pixels, so handles at either end
        // stay inside the view after onDraw's handleRadius + 1 translation.
        return super.getContentWidth() - (this.handleRadius + 1) * 2;
    }

    @Override
    public String getName() {
        return "ColorLevel";
    }

    @Override
    public int getContentHeight() {
        return super.getContentHeight() - (this.handleRadius + 1) * 2;
    }

    @Override
    public synchronized void onDraw(Canvas canvas, View parent, boolean relayout) {
        // The toggle icon is drawn even when the levels are collapsed, so the user can always
        // expand them.
        if (this.toggleIcon != null) {
            this.toggleIcon.draw(canvas);
        }
        if (!this.isExpanded()) {
            return;
        }
        int h = this.getContentHeight();
        int v = this.getContentWidth();
        canvas.save();
        float[] vals = this.channels[this.level].getValues();
        int handleCount = vals.length;
        int step = (this.handleRadius + 1) * 2;
        GestureExclusionTracker exclusion = this.getExclusionTracker();
        // Exclusion rectangles are resized and filled only on relayout passes and applied to
        // parent after drawing.
        if (relayout) {
            exclusion.setSize(handleCount);
        }
        canvas.translate(this.handleRadius + 1, this.handleRadius + 1);
        canvas.save();
        // The histogram band runs from the top handle row down to the bottom row; with four
        // handles and step s, that is from v - 2s to v.
        canvas.translate(0.0f, v - (handleCount - 2) * step);
        this.histogram.drawHistograms(canvas, h, (handleCount - 2) * step);
        canvas.restore();
        // Red, green and blue get their own tint, the combined level uses the themed color
        int handleColor = this.level >= 3 ? this.selectedColor : (0xFF000000 | 0xCC0000 >> 8 * this.level);
        // From here the local handleColor is the tint; the guide lines below use this.handleColor,
        // the field.
        for (int i = 0; i < handleCount; ++i) {
            float mx = vals[i] * h;
            float my = v - Math.max(handleCount - 2 - i, 0) * step;
            if (relayout) {
                // Each rectangle is handle-diameter square, starting at the handle centre in the
                // translated canvas coordinates.
                exclusion.setRect(i, (int)mx, (int)my, (int)(mx + this.handleRadius * 2), (int)(my + this.handleRadius * 2));
            }
            this.fillPaint.setStyle(Paint.Style.FILL);
            this.fillPaint.setColor(this.fillColor);
            canvas.drawCircle(mx, my, this.handleRadius, this.fillPaint);
            this.fillPaint.setStyle(Paint.Style.STROKE);
            this.fillPaint.setColor(handleColor);
            this.fillPaint.setStrokeWidth(this.strokeWidth);
            canvas.drawCircle(mx, my, this.handleRadius, this.fillPaint);
            // Handle 1 gets no vertical guide; for the others a wider grid-colour line is drawn
            // first and a narrower handle-colour line over it, giving an outlined line.
            if (i != 1) {
                this.strokePaint.setColor(this.gridColor);
                this.strokePaint.setStrokeWidth(this.gridWidth);
                canvas.drawLine(mx, v - (handleCount - 2) * step, mx, v, this.strokePaint);
            }
            // Each of the first four handles gets a dashed line across the full width at its row.
            if (i < 4) {
                this.dashPaint.setColor(this.handleColor);
                this.dashPaint.setStrokeWidth(this.strokeWidth);
                canvas.drawLine(0.0f, my, h, my, this.dashPaint);
            }
            if (i != 1) {
                this.strokePaint.setColor(this.handleColor);
                this.strokePaint.setStrokeWidth(this.strokeWidth);
                canvas.drawLine(mx, v - (handleCount - 2) * step, mx, v, this.strokePaint);
            }
            // Example: prefix "Low" with a channel label of "0.20" reads "Low: 0.20"; a null
            // prefix shows the channel label alone.
            String label = (this.labels[i] != null ? this.labels[i] + ": " : "") + this.channels[this.level].getLabel(i);
            this.textPaint.getTextBounds(label, 0, label.length(), this.textBounds);
            float tx = mx + step;
            // A label that would run past the right edge h is moved to the left of the handle by
            // the same step.
            if (tx + this.textBounds.right > h) {
                tx = mx - (this.textBounds.right + step);
            }
            float ty;
            // Because textBounds.top is negative, the last handle's label baseline lands below its
            // row, while every other label sits above its row.
            if (i == handleCount - 1) {
                ty = -this.textBounds.top + this.textPadding + my;
            }
            else {
                ty = my - (this.textBounds.bottom + this.textPadding);
            }
            float x0 = tx + this.textBounds.left;
            float y0 = ty + this.textBounds.top;
            float x2 = x0 + this.textBounds.width();
            float y2 = y0 + this.textBounds.height();
            // textPaint is reused, first in the translucent background colour for the rounded box,
            // then in white for the text.
            this.textPaint.setColor(this.backgroundColor);
            canvas.drawRoundRect(x0 - this.textPadding, y0 - this.textPadding, x2 + this.textPadding, y2 + this.textPadding, this.textPadding, this.textPadding, this.textPaint);
            this.textPaint.setColor(this.textColor);
            canvas.drawText(label, tx, ty, this.textPaint);
        }
        canvas.restore();
        if (relayout) {
            exclusion.applyExclusion(parent);
        }
    }

    @Override
    public boolean onTouch(int kind, float x, float y) {
        // Handle gestures are handled only while expanded; anything they do not consume falls
        // through to the icon check below.
        if (this.isExpanded()) {
            switch (kind) {
                case MotionEvent.ACTION_MOVE: {
                    if (this.dragHandle(x, y)) {
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (this.releaseHandle(x, y)) {
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    if (this.hitHandle(x, y)) {
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    if (this.cancelDrag(x, y)) {
                        return true;
                    }
                    break;
                }
            }
        }
        // A tap on the icon in the top-left corner shows or hides the levels
        if (kind == MotionEvent.ACTION_DOWN && x >= 0.0f && x < this.toggleIconSize && y >= 0.0f && y < this.toggleIconSize) {
            this.setExpanded(!this.isExpanded());
            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        synchronized (this) {
            super.reset();
            // After a reset the combined channel 3 is the one being edited and highlighted.
            this.level = 3;
            for (int i = 0; i < this.channels.length; ++i) {
                this.channels[i].reset();
            }
            this.histogramSet = false;
            this.histogram.setHighlight(this.level);
        }
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * The encoding of all four channels is done by CurveMapper.toBytes.
     */
    public byte[] serialize() {
        return CurveMapper.toBytes(this.channels);
    }

    public void resetChannels() {
        synchronized (this) {
            for (int i = 0; i < this.channels.length; ++i) {
                this.channels[i].reset();
            }
            this.pushChannels(null);
        }
    }

    public void resetChannel(int channel) {
        synchronized (this) {
            // A channel outside 0..3 is ignored and nothing is pushed.
            if (channel >= 0 && channel < 4) {
                this.channels[channel].reset();
                this.pushChannels(null);
            }
        }
    }

    public void loadCurve(Context context, Uri uri) {
        CurveMapper.load(this.channels, context, uri);
        this.pushChannels(null);
    }

    public void applyCurve(CurveModel.CurvePoints points, Runnable callback) {
        CurveMapper.apply(this.channels, points);
        // The callback is handed to setCurves with the committed points.
        this.pushChannels(callback);
    }

    public CurveModel.CurvePoints getCurve() {
        return CurveMapper.extract(this.channels);
    }

    public void setLevel(int level) {
        synchronized (this) {
            // Example: 7 becomes 3 and -2 becomes 0, so the handle and histogram indices stay in
            // range.
            this.level = Math.min(Math.max(0, level), 3);
            this.histogram.setHighlight(this.level);
            this.invalidateChart();
        }
    }

    /**
     * Paints four 256-bucket histograms as filled bar paths, with the highlighted channel brighter
     * and drawn last; data and its normalised form are swapped together under the painter's lock.
     */
    private static class HistogramPainter {
        private final Path path;
        private long[][] data;
        private int[] drawOrder;
        private float[][] normalized;
        private int highlight;
        private final Paint paint;

        public HistogramPainter() {
            this.path = new Path();
            this.drawOrder = new int[] { 0, 1, 2, 3 };
            this.highlight = 0;
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setDither(false);
            p.setFilterBitmap(true);
            p.setStyle(Paint.Style.FILL);
            p.setStrokeJoin(Paint.Join.ROUND);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeWidth(0.0f);
            this.paint = p;
        }

        protected void drawHistograms(Canvas canvas, int w, int h) {
            int rgb;
            synchronized (this) {
                if (this.data == null) {
                    return;
                }
                // Example: w = 512 gives bars 2 pixels wide.
                float barWidth = w / 256.0f;
                for (int channel = 0; channel < this.drawOrder.length; ++channel) {
                    int drawIndex = this.drawOrder[channel];
                    float[] dt = this.normalized[drawIndex];
                    // The highlighted channel uses 0xCC shades and the others 0x90 shades;
                    // channels 0 to 2 shift the red byte to green or blue, and channel 3 is grey.
                    if (drawIndex == this.highlight) {
                        if (drawIndex >= 3) {
                            rgb = 0xCCCCCC;
                        }
                        else {
                            rgb = 0xCC0000 >> 8 * drawIndex;
                        }
                    }
                    else if (drawIndex >= 3) {
                        rgb = 0x909090;
                    }
                    else {
                        rgb = 0x900000 >> 8 * drawIndex;
                    }
                    this.paint.setColor(0xFF000000 | rgb);
                    this.path.reset();
                    float left = 0.0f;
                    for (int x = 0; x < 256; ++x) {
                        // A normalised value of exactly 1 means an empty bucket, so no bar is
                        // added.
                        if (dt[x] != 1.0f) {
                            // Each bar runs from dt[x] * h down to the band bottom h, so fuller
                            // buckets give taller bars.
                            this.path.addRect(left, dt[x] * h, left + barWidth, h, Path.Direction.CW);
                        }
                        left += barWidth;
                    }
                    canvas.drawPath(this.path, this.paint);
                }
            }
        }

        // The highlighted channel is drawn last so it ends up on top
        public void setHighlight(int channel) {
            synchronized (this) {
                this.highlight = channel;
                int j = 0;
                // Example: highlight 1 gives order {0, 2, 3, 1}.
                for (int i = 0; i < this.drawOrder.length; ++i) {
                    if (i != this.highlight) {
                        this.drawOrder[j++] = i;
                    }
                }
                // If the highlight is outside 0..3, j reaches the end and the order stays {0, 1,
                // 2, 3}.
                if (j < this.drawOrder.length) {
                    this.drawOrder[j] = this.highlight;
                }
            }
        }

        public void setData(long[][] stored) {
            if (stored == null) {
                return;
            }
            // Scale against the mean of the 15 largest buckets of the colour channels
            long[] maxBucket = new long[4];
            for (int j = 0; j < 4; ++j) {
                // The clone keeps stored unsorted; reading sorted[241..255] takes the 15 largest
                // only if each row holds exactly 256 buckets.
                long[] sorted = stored[j].clone();
                Arrays.sort(sorted);
                long avg = 0L;
                for (int i = 0; i < 15; ++i) {
                    avg += sorted[256 - 1 - i];
                }
                maxBucket[j] = avg / 15L;
            }
            // The combined channel 3 does not count toward the ceiling, and the floor of 1 avoids
            // dividing by zero when all buckets are empty.
            long ceiling = Math.max(Math.max(maxBucket[0], Math.max(maxBucket[1], maxBucket[2])), 1L);
            float[][] result = new float[4][];
            for (int j = 0; j < 4; ++j) {
                result[j] = new float[256];
                for (int i = 0; i < 256; ++i) {
                    // Example: a bucket of 500 with ceiling 1000 gives 0.5, a half-height bar;
                    // buckets above the ceiling are capped at full height.
                    result[j][i] = 1.0f - Math.min((float)stored[j][i] / ceiling, 1.0f);
                }
            }
            // Normalising is done outside the lock; only the swap is locked, so drawHistograms
            // never sees data paired with stale normalised values.
            synchronized (this) {
                this.data = stored;
                this.normalized = result;
            }
        }
    }
}
