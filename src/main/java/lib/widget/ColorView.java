package lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import app.util.DisplayUtils;

/**
 * A swatch filled with one colour.
 */
public class ColorView extends View {
    private int color;

    public ColorView(Context context) {
        super(context);
        setMinimumWidth(DisplayUtils.dpToPx(context, 32));
        setMinimumHeight(DisplayUtils.dpToPx(context, 32));
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(color);
    }
}
