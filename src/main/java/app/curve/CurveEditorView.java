/*
 * Edits four tone curves on a chart. Channels 0–2 are red, green and blue, and channel 3 is the
 * combined curve; only the selected channel is drawn and dragged. Points are stored in normalized
 * 0–1 units and scaled by the content size, which is the chart area minus a margin of
 * handleRadius+1 on each side. onTouch drives hitTestPoint, then dragPoint, then releasePoint or
 * cancelDrag. While dragging, only the edited channel is committed and redrawn; on release and in
 * the public setters, updateCurve gathers all four channels and hands them to setCurves.
 */
package app.curve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import app.model.CurveModel;
import app.resids.ResIdsC;
import app.resids.ResIdsD;
import app.resids.ResIdsE;
import app.util.DisplayUtils;

public class CurveEditorView extends ChartBase {

	/**
	 * One channel per curve, indexed by selectedCurve; all four are built with the same default
	 * point count.
	 */
	private final CurveMapper.CurveChannel[] curvePoints;
	private final int handleRadius;

	private final int lineWidth;
	private final int strokeWidth;
	private final int lineColor;
	private final int fillColor;
	private final int strokeColor;
	private final int guideColor;

	private final Path curvePath;
	private final Paint curvePaint;
	private final Paint handlePaint;
	private final Paint guidePaint;

	private Drawable toggleIcon;
	private final int toggleIconSize;

	/**
	 * Normalized position of the grabbed point at press time, which cancelDrag copies back.
	 */
	private final PointF dragStart = new PointF();
	/**
	 * Last touch position after the handleRadius shift; dragPoint compares against it to skip
	 * repeated positions and to tell sideways from vertical motion.
	 */
	private final PointF dragLast = new PointF();
	/**
	 * Touch minus point centre in content pixels, subtracted during a drag so the point keeps its
	 * distance from the finger instead of jumping under it.
	 */
	private final PointF dragOffset = new PointF();

	/**
	 * -1 means no point is grabbed, and every drag step checks this first.
	 */
	private int selectedIndex = -1;
	private int selectedCurve;

	public CurveEditorView(ImageEditor editor) {
		super(editor);
		final Context context = editor.getContext();

		this.curvePoints = new CurveMapper.CurveChannel[4];
		final int pointCount = CurveMapper.getDefaultPointCount();
		this.curvePoints[0] = new CurveMapper.CurveChannel(pointCount);
		this.curvePoints[1] = new CurveMapper.CurveChannel(pointCount);
		this.curvePoints[2] = new CurveMapper.CurveChannel(pointCount);
		this.curvePoints[3] = new CurveMapper.CurveChannel(pointCount);
		// reset() selects curve 3 and resets all four channels before any paint or color field is
		// set.
		reset();

		this.handleRadius = DisplayUtils.getDimension(context, ResIdsD.handleRadius);
		this.fillColor = DisplayUtils.getColor(context, ResIdsC.handleFill);
		this.strokeColor = DisplayUtils.getColor(context, ResIdsC.handleStroke);
		this.lineColor = DisplayUtils.getColor(context, ResIdsC.lineForeground);
		this.guideColor = DisplayUtils.getColor(context, ResIdsC.lineOutline);
		this.lineWidth = DisplayUtils.getStrokeWidth(context);
		this.strokeWidth = DisplayUtils.getGridWidth(context);

		this.curvePath = new Path();
		Paint curvePaint = new Paint();
		curvePaint.setAntiAlias(true);
		curvePaint.setDither(false);
		curvePaint.setFilterBitmap(true);
		curvePaint.setColor(Color.WHITE);
		curvePaint.setStyle(Paint.Style.STROKE);
		curvePaint.setStrokeJoin(Paint.Join.ROUND);
		curvePaint.setStrokeCap(Paint.Cap.ROUND);
		curvePaint.setStrokeWidth(0);
		this.curvePaint = curvePaint;

		Paint handlePaint = new Paint();
		handlePaint.setAntiAlias(true);
		handlePaint.setDither(false);
		handlePaint.setFilterBitmap(true);
		handlePaint.setStyle(Paint.Style.FILL);
		handlePaint.setStrokeJoin(Paint.Join.ROUND);
		handlePaint.setStrokeCap(Paint.Cap.ROUND);
		handlePaint.setStrokeWidth(0);
		this.handlePaint = handlePaint;

		Paint guidePaint = new Paint();
		guidePaint.setAntiAlias(true);
		guidePaint.setDither(false);
		guidePaint.setFilterBitmap(true);
		guidePaint.setColor(Color.WHITE);
		guidePaint.setStyle(Paint.Style.STROKE);
		guidePaint.setStrokeJoin(Paint.Join.ROUND);
		guidePaint.setStrokeCap(Paint.Cap.ROUND);
		guidePaint.setStrokeWidth(0);
		// The border rectangle is dashed 6 dp on, 6 dp off.
		final float dash = DisplayUtils.dpToPx(context, 6);
		guidePaint.setPathEffect(new DashPathEffect(new float[] {dash, dash}, 0));
		this.guidePaint = guidePaint;

		// Icon in the top-left corner that expands or collapses the editor.
		try {
			this.toggleIcon = DisplayUtils.getDrawable(editor.getContext(), ResIdsE.curvesIcon);
		} catch (Exception e) {
			this.toggleIcon = null;
		}
		// toggleIconSize also defines the square touch area that onTouch uses for expanding,
		// whether or not the icon loaded.
		this.toggleIconSize = DisplayUtils.dpToPx(editor.getContext(), 48);
		if (toggleIcon != null) {
			toggleIcon.setBounds(0, 0, toggleIconSize, toggleIconSize);
		}
	}

	/**
	 * Scans the selected channel's points in order and picks the first whose square of side
	 * 2*handleRadius around its scaled position holds the touch, so the lower index wins where
	 * handles overlap. Example: w=400 and point x 0.5 give px 200; with handleRadius 20 a shifted
	 * x of 185 hits and 221 misses. On a hit it records the start position, the touch and the
	 * offset for dragPoint; on a miss selectedIndex stays -1.
	 */
	private boolean hitTestPoint(float x, float y) {
		final int w = getContentWidth();
		final int h = getContentHeight();
		x -= handleRadius;
		y -= handleRadius;
		selectedIndex = -1;
		final PointF[] points = curvePoints[selectedCurve].getPoints();
		for (int c = 0; c < points.length; c++) {
			PointF point = points[c];
			float px = point.x * w;
			float py = point.y * h;
			if (x > px - handleRadius && x < px + handleRadius && y > py - handleRadius && y < py + handleRadius) {
				selectedIndex = c;
				dragStart.set(point);
				dragLast.set(x, y);
				dragOffset.set(x - px, y - py);
				break;
			}
		}
		return selectedIndex != -1;
	}

	/**
	 * Takes a state array from each of the four channels in order and passes all of them, with the
	 * callback, to setCurves, even when only one channel changed.
	 */
	private void updateCurve(Runnable callback) {
		final int[][] curves = new int[4][];
		for (int c = 0; c < this.curvePoints.length; c++) {
			curves[c] = this.curvePoints[c].getState();
		}
		setCurves(0, curves, callback);
	}

	// Puts the dragged point back where the drag started.
	private boolean cancelDrag(float x, float y) {
		if (selectedIndex == -1) return false;
		curvePoints[selectedCurve].getPoints()[selectedIndex].set(dragStart);
		// Commits and redraws only; unlike releasePoint it does not call updateCurve.
		curvePoints[selectedCurve].commit();
		selectedIndex = -1;
		invalidateChart();
		return true;
	}

	private boolean releasePoint(float x, float y) {
		// Returning false when nothing is grabbed lets onTouch fall through to the toggle check.
		if (selectedIndex == -1) return false;
		selectedIndex = -1;
		updateCurve(null);
		return true;
	}

	private boolean dragPoint(float x, float y) {
		if (selectedIndex == -1) return false;
		final int w = getContentWidth();
		final int h = getContentHeight();
		x -= handleRadius;
		y -= handleRadius;
		float dx = Math.abs(dragLast.x - x);
		float dy = Math.abs(dragLast.y - y);
		// If the position has not changed since the last event, the event is consumed and nothing
		// moves.
		if (!(dx > 0 || dy > 0)) {
			return true;
		}
		dragLast.set(x, y);
		x -= dragOffset.x;
		y -= dragOffset.y;
		final PointF[] points = curvePoints[selectedCurve].getPoints();
		if (selectedIndex < 0 || selectedIndex >= points.length) return false;
		float min, max, limit, minLimit;
		// An interior point keeps x between its neighbours, held handleRadius away from each, and
		// y anywhere in [0,h]. Example: w=400, handleRadius 20, neighbours at 0.25 and 0.75 give
		// an x range of [120,280] px, i.e. 0.3–0.7.
		if (selectedIndex > 0 && selectedIndex < points.length - 1) {
			min = points[selectedIndex - 1].x * w + handleRadius;
			max = points[selectedIndex + 1].x * w - handleRadius;
			limit = h;
			minLimit = 0;
		} else if (dx > dy) {
			// An end point moved sideways stays between its neighbour and the edge and snaps to the top or bottom.
			if (selectedIndex > 0) {
				min = points[selectedIndex - 1].x * w + handleRadius;
				max = w;
			} else {
				min = 0;
				max = points[selectedIndex + 1].x * w - handleRadius;
			}
			// y must be within handleRadius of the top or bottom edge, otherwise the move is
			// ignored but still consumed; setting limit=minLimit then pins y to that edge.
			if (y < handleRadius) {
				minLimit = 0;
			} else if (y > h - handleRadius) {
				minLimit = h;
			} else {
				return true;
			}
			limit = minLimit;
		} else {
			// An end point moved vertically snaps to its side edge.
			if (selectedIndex > 0) {
				// The right end point follows only while the finger is within handleRadius of the
				// right edge, and x is pinned to w.
				if (x > w - handleRadius) {
					x = w;
				} else {
					return true;
				}
				min = w;
			} else {
				if (x < handleRadius) {
					x = 0;
				} else {
					return true;
				}
				min = 0;
			}
			// Setting max to min pins x to the side edge, while y stays free in [0,h].
			max = min;
			minLimit = 0;
			limit = h;
		}
		x = Math.min(Math.max(x, min), max);
		y = Math.min(Math.max(y, minLimit), limit);
		final PointF point = points[selectedIndex];
		// The point is stored back in normalized units; only this channel is committed, and the
		// other channels are sent on release.
		point.x = x / w;
		point.y = y / h;
		curvePoints[selectedCurve].commit();
		invalidateChart();
		return true;
	}

	public void setCurveState(CurveModel.CurvePoints points, Runnable callback) {
		CurveMapper.applyState(curvePoints, points);
		updateCurve(callback);
	}

	public String getStateString() {
		synchronized (this) {
			return CurveMapper.toStateString(this.curvePoints);
		}
	}

	public CurveModel.CurvePoints getState() {
		return CurveMapper.getState(this.curvePoints);
	}

	@Override
	public String getName() {
		return "ColorCurve";
	}

	@Override
	public int getContentWidth() {
		// The margin matches the translate in onDraw, so handles at 0 or 1 stay fully inside the
		// view. Example: a base width of 500 with handleRadius 20 gives 458.
		return super.getContentWidth() - (handleRadius + 1) * 2;
	}

	@Override
	public int getContentHeight() {
		return super.getContentHeight() - (handleRadius + 1) * 2;
	}

	@Override
	public synchronized void onDraw(Canvas canvas, View parent, boolean dragEvents) {
		if (toggleIcon != null) {
			// The icon is drawn at the untranslated origin before the expanded check, so it shows
			// even when the editor is collapsed.
			toggleIcon.draw(canvas);
		}
		if (!isExpanded()) return;

		final int w = getContentWidth();
		final int h = getContentHeight();

		canvas.save();

		final PointF[] points = curvePoints[selectedCurve].getPoints();
		final PointF[] left = curvePoints[selectedCurve].getLeftControls();
		final PointF[] right = curvePoints[selectedCurve].getRightControls();
		final GestureExclusionTracker exclusionTracker = getExclusionTracker();
		// Only when dragEvents is set does the tracker get one rect per point, filled below and
		// applied at the end.
		if (dragEvents) {
			exclusionTracker.setSize(points.length);
		}

		// Shifts the origin by the same margin that getContentWidth and getContentHeight subtract.
		canvas.translate(handleRadius + 1, handleRadius + 1);

		// Red, green and blue curves use their own color, the combined curve the stroke color.
		final int curveColor = selectedCurve >= 3 ? strokeColor : (0xff000000 | (0xff0000 >> ((selectedCurve) * 8)));

		// The inner save confines the clipRect to the curve; handles and border are drawn after
		// the restore, unclipped.
		canvas.save();

		curvePath.reset();
		curvePath.moveTo(points[0].x * w, points[0].y * h);
		// The segment from point c-1 to c uses left[c-1] and right[c-1] as its cubic control
		// points.
		for (int c = 1; c < points.length; c++) {
			curvePath.cubicTo(left[c - 1].x * w, left[c - 1].y * h, right[c - 1].x * w, right[c - 1].y * h, points[c].x * w, points[c].y * h);
		}
		canvas.clipRect(0, 0, w, h);

		// The same path is stroked twice: first in guideColor at strokeWidth, then in lineColor at
		// lineWidth on top.
		curvePaint.setColor(guideColor);
		curvePaint.setStrokeWidth(strokeWidth);
		canvas.drawPath(curvePath, curvePaint);

		curvePaint.setColor(lineColor);
		curvePaint.setStrokeWidth(lineWidth);
		canvas.drawPath(curvePath, curvePaint);

		canvas.restore();

		handlePaint.setStyle(Paint.Style.FILL);
		handlePaint.setColor(fillColor);
		// The first pass fills every handle; the second pass strokes a ring around each in
		// curveColor.
		for (int c = 0; c < points.length; c++) {
			final PointF point = points[c];
			final float x = point.x * w;
			final float y = point.y * h;
			canvas.drawCircle(x, y, handleRadius, handlePaint);

			if (dragEvents) {
				// The rect is stored under the point's index and starts at the handle's scaled
				// position in the translated canvas.
				exclusionTracker.setRect(c, (int) x, (int) y, (int) (x + handleRadius * 2), (int) (y + handleRadius * 2));
			}
		}

		handlePaint.setStyle(Paint.Style.STROKE);
		// Example: selectedCurve 1 shifts 0xff0000 right by 8 bits to 0x00ff00, giving opaque
		// green; 3 uses strokeColor.
		handlePaint.setColor(curveColor);
		handlePaint.setStrokeWidth(lineWidth);

		for (int c = 0; c < points.length; c++) {
			final PointF point = points[c];
			canvas.drawCircle(point.x * w, point.y * h, handleRadius, handlePaint);
		}

		guidePaint.setColor(guideColor);
		guidePaint.setStrokeWidth(strokeWidth);
		// The dashed border gets the same two passes as the curve.
		canvas.drawRect(0, 0, w, h, guidePaint);

		guidePaint.setColor(lineColor);
		guidePaint.setStrokeWidth(lineWidth);
		canvas.drawRect(0, 0, w, h, guidePaint);

		canvas.restore();

		if (dragEvents) {
			exclusionTracker.applyExclusion(parent);
		}
	}

	@Override
	public boolean onTouch(int kind, float x, float y) {
		// A handler that returns false falls through to the toggle check, so a press away from
		// every point can still collapse the editor.
		if (isExpanded()) {
			switch (kind) {
				case MotionEvent.ACTION_DOWN:
					if (hitTestPoint(x, y)) {
						return true;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					if (cancelDrag(x, y)) {
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (releasePoint(x, y)) {
						return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (dragPoint(x, y)) {
						return true;
					}
					break;
			}
		}
		// A press on the toggle icon expands or collapses the editor.
		if (kind == MotionEvent.ACTION_DOWN && x >= 0 && x < toggleIconSize && y >= 0 && y < toggleIconSize) {
			setExpanded(!isExpanded());
			return true;
		}
		return false;
	}

	@Override
	public void reset() {
		synchronized (this) {
			super.reset();
			this.selectedCurve = 3;
			for (int c = 0; c < this.curvePoints.length; c++) {
				this.curvePoints[c].reset();
			}
		}
	}

	public int getCurveIndex() {
		return selectedCurve;
	}

	public void setCurveIndex(int index) {
		synchronized (this) {
			// Clamped to 0–3; for example, 7 becomes 3 and -1 becomes 0.
			this.selectedCurve = Math.min(Math.max(0, index), 3);
			this.refreshBounds();
		}
	}

	public int getPointCount(int curveIndex) {
		synchronized (this) {
			return this.curvePoints[curveIndex].getPoints().length;
		}
	}

	public boolean resetPoint(int curveIndex, int pointIndex) {
		synchronized (this) {
			// When CurveMapper.resetPoint returns false, nothing is sent and the method returns
			// false.
			if (!CurveMapper.resetPoint(this.curvePoints, curveIndex, pointIndex)) return false;
			updateCurve(null);
		}
		return true;
	}

	public float getLastY() {
		synchronized (this) {
			final PointF[] points = this.curvePoints[selectedCurve].getPoints();
			// Returns 0 when the selected channel has no points.
			return points.length <= 0 ? 0 : points[points.length - 1].y;
		}
	}

	public byte[] serialize() {
		return CurveMapper.serialize(curvePoints);
	}

	public synchronized void resetAll() {
		for (int c = 0; c < this.curvePoints.length; c++) {
			this.curvePoints[c].reset();
		}
		updateCurve(null);
	}

	public void resetCurve(int curve) {
		synchronized (this) {
			// An index outside 0–3 is ignored without error.
			if (curve < 0 || curve >= 4) return;
			this.curvePoints[curve].reset();
			updateCurve(null);
		}
	}

	public void loadFromUri(Context context, Uri uri) {
		CurveMapper.loadFromUri(this.curvePoints, context, uri);

		updateCurve(null);
	}

	public void loadFromString(String stateString) {
		synchronized (this) {
			CurveMapper.loadFromString(this.curvePoints, stateString);
			updateCurve(null);
		}
	}
}
