/*
 * Draws and drags a centre point and a handle placed a fixed screen distance from it in one of
 * nine directions, joined by a line. center and offset are in unscaled units that draw multiplies
 * by zoom, while the line end offsets are in screen pixels. draw and onTouchDown recompute offsets
 * lazily when dirty is set or the zoom changed. The touch methods return 0 when the centre is
 * grabbed, 1 for the handle and -1 for neither, based on the activeHandle that onTouchDown set.
 */
package app.curve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.resids.ResIdsC;
import app.resids.ResIdsD;
import app.util.DisplayUtils;

public class PositionIndicator {

	private final int handleRadius;

	private final int lineColor;
	private final int fillColor;
	private final int strokeColor;
	private final int activeStrokeColor;
	private final int strokeWidth;
	private final int activeStrokeWidth;

	private final Paint strokePaint;
	private final Paint fillPaint;

	/**
	 * Screen distance from centre to handle; updateOffsets divides it by scale so it stays the
	 * same on screen at any zoom.
	 */
	private final float sizeRadius;

	private final PointF center = new PointF();
	private final PointF offset = new PointF();

	/**
	 * 0 means nothing is grabbed, 1 the centre and 2 the handle.
	 */
	private int activeHandle;
	/**
	 * Distance from the touch to the grabbed point, so the point keeps its place relative to the
	 * finger.
	 */
	private float dragOffsetX;
	private float dragOffsetY;

	private float scale;
	private float lineStartX = 0, lineStartY = 0, lineEndX = 0, lineEndY = 0;
	private int lineThickness;

	private int direction;
	private boolean dirty;

	public PositionIndicator(Context context) {
		this.handleRadius = DisplayUtils.getDimension(context, ResIdsD.handleRadius);
		this.fillColor = DisplayUtils.getColor(context, ResIdsC.handleFill);
		this.strokeColor = DisplayUtils.getColor(context, ResIdsC.handleStroke);
		this.activeStrokeColor = DisplayUtils.getColor(context, ResIdsC.lineForeground);
		this.lineColor = DisplayUtils.getColor(context, ResIdsC.lineOutline);
		this.strokeWidth = DisplayUtils.getStrokeWidth(context);
		this.activeStrokeWidth = DisplayUtils.getGridWidth(context);
		this.sizeRadius = DisplayUtils.dpToPx(context, 64);

		Paint strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(false);
		strokePaint.setFilterBitmap(true);
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(0);
		strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		this.strokePaint = strokePaint;

		Paint fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setDither(false);
		fillPaint.setFilterBitmap(true);
		fillPaint.setStyle(Paint.Style.FILL);
		this.fillPaint = fillPaint;

		this.activeHandle = 0;
		this.scale = 1;
		this.lineThickness = 1;
		// Direction 5 gives a zero offset, so only the centre shows until a direction is set.
		this.direction = 5;
		this.dirty = true;
	}

	public void draw(Canvas canvas, float left, float top, float zoom, boolean drawCenter) {
		if (zoom != this.scale) {
			this.scale = zoom;
			this.dirty = true;
		}
		if (this.dirty) {
			this.dirty = false;
			updateOffsets();
		}
		// A nonzero offset means any direction other than 5.
		if (this.offset.x != 0 || this.offset.y != 0) {
			float strokeOffset = lineThickness * 0.5f;

			float cx = (left + center.x) * zoom;
			float cy = (top + center.y) * zoom;

			float hx = (left + center.x + offset.x) * zoom;
			float hy = (top + center.y + offset.y) * zoom;

			float x1 = cx + lineStartX;
			float y1 = cy + lineStartY;
			float x2 = hx + lineEndX;
			float y2 = hy + lineEndY;

			// The line and centre dot are drawn twice: lineColor at activeStrokeWidth, then
			// activeStrokeColor at strokeWidth. The SRC transfer mode makes each pass replace
			// pixels instead of blending.
			strokePaint.setColor(this.lineColor);
			strokePaint.setStrokeWidth(this.activeStrokeWidth);
			canvas.drawLine(x1, y1, x2, y2, strokePaint);
			canvas.drawCircle(cx, cy, strokeOffset, strokePaint);

			strokePaint.setColor(this.activeStrokeColor);
			strokePaint.setStrokeWidth(this.strokeWidth);
			canvas.drawLine(x1, y1, x2, y2, strokePaint);
			canvas.drawCircle(cx, cy, strokeOffset, strokePaint);

			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setStrokeWidth(0);
			fillPaint.setColor(this.fillColor);
			canvas.drawCircle(hx, hy, handleRadius, fillPaint);

			fillPaint.setStyle(Paint.Style.STROKE);
			fillPaint.setStrokeWidth(this.strokeWidth);
			fillPaint.setColor(this.strokeColor);
			canvas.drawCircle(hx, hy, handleRadius, fillPaint);

		} else {
			// With no offset only the centre dot is drawn, and only when drawCenter is set.
			if (!drawCenter) return;
			float strokeOffset = lineThickness * 0.5f;
			float cx = (left + center.x) * zoom;
			float cy = (top + center.y) * zoom;
			strokePaint.setColor(this.lineColor);
			strokePaint.setStrokeWidth(this.activeStrokeWidth);
			canvas.drawCircle(cx, cy, strokeOffset, strokePaint);

			strokePaint.setColor(this.activeStrokeColor);
			strokePaint.setStrokeWidth(this.strokeWidth);
			canvas.drawCircle(cx, cy, strokeOffset, strokePaint);
		}
	}

	public int getDirection() {
		return direction;
	}

	/**
	 * Turns a touch x into a centre x. Example: centre 100, offset 66, handle at 166; a press at
	 * 160 gives dragOffsetX 6, and getDisplayX(160) = 160+6-66 = 100.
	 */
	public float getDisplayX(float x) {
		float left = x + dragOffsetX;
		if (activeHandle == 2) left -= offset.x;
		return left;
	}

	public float getDisplayY(float y) {
		float top = y + dragOffsetY;
		if (activeHandle == 2) top -= offset.y;
		return top;
	}

	public int onTouchDown(float x, float y, float zoom) {
		if (zoom != this.scale) {
			this.scale = zoom;
			this.dirty = true;
		}
		if (this.dirty) {
			this.dirty = false;
			updateOffsets();
		}
		// With no offset, any press moves the centre to the touch and counts as a handle drag,
		// since handle and centre coincide.
		if (this.offset.x == 0 && this.offset.y == 0) {
			center.set(x, y);
			dragOffsetX = 0;
			dragOffsetY = 0;
			activeHandle = 2;
			return 1;
		}

		// Hit sizes are in unscaled units. The centre box is the larger of the handle box and half
		// the line thickness, and the centre is tested first, so it wins where the two overlap.
		float handleSize = handleRadius / zoom;
		float centerSize = Math.max(lineThickness * 0.5f / zoom, handleSize);

		if (Math.abs(center.x - x) < centerSize && Math.abs(center.y - y) < centerSize) {
			dragOffsetX = center.x - x;
			dragOffsetY = center.y - y;
			activeHandle = 1;
			return 0;
		}
		if (Math.abs(center.x + offset.x - x) < handleSize && Math.abs(center.y + offset.y - y) < handleSize) {
			dragOffsetX = center.x + offset.x - x;
			dragOffsetY = center.y + offset.y - y;
			activeHandle = 2;
			return 1;
		}
		dragOffsetX = 0;
		dragOffsetY = 0;
		activeHandle = 0;
		return -1;
	}

	public int onTouchMove(float x, float y, float zoom) {
		if (activeHandle == 1) {
			center.set(x + dragOffsetX, y + dragOffsetY);
			return 0;
		}
		if (activeHandle == 2) {
			// Dragging the handle moves the centre, so the handle stays under the finger and the
			// centre follows one offset behind.
			center.set(x + dragOffsetX - offset.x, y + dragOffsetY - offset.y);
			return 1;
		}
		return -1;
	}

	public int onTouchUp(float x, float y, float zoom) {
		if (activeHandle == 1) {
			return 0;
		}
		if (activeHandle == 2) {
			return 1;
		}
		return -1;
	}

	public void setDirectionFromString(String value) {
		direction = 5;
		try {
			direction = Integer.parseInt(value);
		} catch (Exception e) {
			// invalid
		}
		// Unparsable or out-of-range text falls back to 5; dirty is set in every case.
		if (direction < 1 || direction > 9) direction = 5;
		dirty = true;
	}

	public String getDirectionString() {
		return direction + "";
	}

	public void setLineThickness(int lineThickness) {
		if (lineThickness != this.lineThickness) {
			this.lineThickness = lineThickness;
			dirty = true;
		}
	}

	public boolean setDirectionIfValid(int direction) {
		// Out-of-range values become 5; returns true only when the direction actually changed.
		if (direction < 1 || direction > 9) direction = 5;
		if (direction != this.direction) {
			this.direction = direction;
			dirty = true;
			return true;
		}
		return false;
	}

	public void setCenter(float x, float y) {
		center.set(x, y);
	}

	// Directions 1-9 follow a numeric keypad layout; 5 means no offset.
	private void updateOffsets() {
		// sqrt2 divides out the diagonal components. Example: sizeRadius 128 px, lineThickness 8,
		// scale 2 gives straightOffset (128+4)/2 = 66 and diagonalOffset about 46.7, in unscaled
		// units.
		float strokeOffset = lineThickness * 0.5f;
		float sqrt2 = 1.414f;
		float diagonalStrokeOffset = strokeOffset / sqrt2;

		// The line end is pulled back by handleRadius toward the centre so it stops at the
		// handle's rim; on diagonals the pull is split across both axes by sqrt2.
		float rimOffset = handleRadius;
		float diagonalRimOffset = handleRadius / sqrt2;
		float straightOffset = (sizeRadius + strokeOffset) / scale;
		float diagonalOffset = (sizeRadius + strokeOffset) / scale / sqrt2;

		// Directions 1–3 put the handle at negative y, 4 and 6 to the left and right, and 7–9 at
		// positive y. The line start moves away from the centre and the line end back from the
		// handle.
		if (direction == 1) {
			offset.set(-diagonalOffset, -diagonalOffset);
			lineStartX = lineStartY = -diagonalStrokeOffset;
			lineEndX = diagonalRimOffset;
			lineEndY = diagonalRimOffset;
		} else if (direction == 2) {
			offset.set(0, -straightOffset);
			lineStartX = 0;
			lineStartY = -strokeOffset;
			lineEndX = 0;
			lineEndY = rimOffset;
		} else if (direction == 3) {
			offset.set(diagonalOffset, -diagonalOffset);
			lineStartX = diagonalStrokeOffset;
			lineStartY = -diagonalStrokeOffset;
			lineEndX = -diagonalRimOffset;
			lineEndY = diagonalRimOffset;
		} else if (direction == 4) {
			offset.set(-straightOffset, 0);
			lineStartX = -strokeOffset;
			lineStartY = 0;
			lineEndX = rimOffset;
			lineEndY = 0;
		} else if (direction == 5) {
			offset.set(0, 0);
			lineStartX = 0;
			lineStartY = 0;
			lineEndX = 0;
			lineEndY = 0;
		} else if (direction == 6) {
			offset.set(straightOffset, 0);
			lineStartX = strokeOffset;
			lineStartY = 0;
			lineEndX = -rimOffset;
			lineEndY = 0;
		} else if (direction == 7) {
			offset.set(-diagonalOffset, diagonalOffset);
			lineStartX = -diagonalStrokeOffset;
			lineStartY = diagonalStrokeOffset;
			lineEndX = diagonalRimOffset;
			lineEndY = -diagonalRimOffset;
		} else if (direction == 8) {
			offset.set(0, straightOffset);
			lineStartX = 0;
			lineStartY = strokeOffset;
			lineEndX = 0;
			lineEndY = -rimOffset;
		} else if (direction == 9) {
			offset.set(diagonalOffset, diagonalOffset);
			lineStartX = lineStartY = diagonalStrokeOffset;
			lineEndX = lineEndY = -diagonalRimOffset;
		} else {
			offset.set(0, 0);
			lineStartX = 0;
			lineStartY = 0;
			lineEndX = 0;
			lineEndY = 0;
		}
	}
}
