package app.activity;

import android.content.Context;
import android.graphics.Bitmap;

import curve.CurveModel;
import app.curve.CurveMapper;
import filter.FilterEffect;
import filterimpl.FilterLogger;
import lib.exception.LException;
import logging.LLog;

public class ColorCurveFilterTask extends FilterBase {
    private final FilterEffect filter;

    public ColorCurveFilterTask(Context context, String key, String name) {
        super(context, key, name);
        filter = new FilterLogger(context, "LColorCurveFilter", "Color Curve");
    }

    @Override
    protected String getFilterKey() {
        return "Filter.Color.Curve.Values";
    }

    /**
     * Resets and resizes the filter on every call. With a null key bitmap is left untouched; apply
     * failures are only logged, never reported to callers.
     */
    @Override
    protected void applyCurves(Bitmap sourceBitmap, Bitmap bitmap, CurveModel.CurvePoints key) {
        filter.init();
        filter.setSize(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        filter.prepare();
        filter.setParameter("initHistogram", Boolean.TRUE);
        if (key != null) {
            filter.setParameter("colorMap", CurveMapper.toColorMap(key));
            try {
                filter.apply(sourceBitmap, bitmap, false);
            } catch (LException e) {
                LLog.logError(e);
            }
        }
    }
}
