/*
 * Draws a single colour as a framed square; setColor stores the colour and invalidates the view so
 * the next draw shows it, and ColorPicker uses the stored value as its working colour.
 */
package lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import app.util.DisplayUtils;

/**
 * A swatch filled with one colour inside a grey frame, so that it shows even when transparent.
 * Under wrap_content it is a 32 dp square.
 */
public class ColorView extends View {
    private final Paint frame = new Paint();
    private int color;

    public ColorView(Context context) {
        super(context);
        setMinimumWidth(DisplayUtils.dpToPx(context, 32));
        setMinimumHeight(DisplayUtils.dpToPx(context, 32));
        frame.setColor(Color.GRAY);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(DisplayUtils.dpToPx(context, 2));
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 32 dp minimum unless the parent's spec is exact or smaller, so an
        // exact 48 dp stays 48 and a 20 dp limit cuts the square to 20.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fills the whole canvas first, then strokes the frame over its edges.
        canvas.drawColor(color);
        canvas.drawRect(0, 0, getWidth(), getHeight(), frame);
    }
}
