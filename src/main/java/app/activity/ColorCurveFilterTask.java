/*
 * Applies a color-curve adjustment to a bitmap through one reusable filter effect: the curve
 * points become a color map that the filter uses to write the source into the destination bitmap.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;

import app.curve.CurveMapper;
import app.model.CurveModel;
import filter.FilterEffect;
import filterimpl.FilterDescriptor;
import lib.exception.LException;
import logging.Logger;

public class ColorCurveFilterTask extends FilterBase {
    /**
     * Created once per task and reinitialized on every applyCurves call, so consecutive calls
     * share this one instance.
     */
    private final FilterEffect filter;

    public ColorCurveFilterTask(Context context, String key, String name) {
        super(context, key, name);
        filter = new FilterDescriptor(context, "LColorCurveFilter", "Color Curve");
    }

    @Override
    protected String getFilterKey() {
        return "Filter.Color.Curve.Values";
    }

    /**
     * Resets and resizes the filter on every call. With null points bitmap is left untouched; apply
     * failures are only logged, never reported to callers.
     */
    @Override
    protected void applyCurves(Bitmap sourceBitmap, Bitmap bitmap, CurveModel.CurvePoints points) {
        filter.init();
        filter.setSize(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        filter.prepare();
        // Set before the null check, so the histogram flag is set even when no curve gets applied.
        filter.setParameter("initHistogram", Boolean.TRUE);
        if (points != null) {
            // The points are converted to a color map here, and only when they are present.
            filter.setParameter("colorMap", CurveMapper.toColorMap(points));
            try {
                filter.apply(sourceBitmap, bitmap, false);
            } catch (LException e) {
                Logger.logError(e);
            }
        }
    }
}
