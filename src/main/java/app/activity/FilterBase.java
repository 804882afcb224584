/*
 * Subclasses implement applyCurves, and callers use apply, which first logs a debug line tagged
 * with key giving the name and the filter key. The constructor's Context is not kept.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;

import app.model.CurveModel;
import logging.Logger;

/**
 * A filter driven by a chart's curves: bound to a chart on the image editor, it filters the
 * original into the working bitmap after each change of the curves.
 */
public abstract class FilterBase {
    private final String key;
    private final String name;

    public FilterBase(Context context, String key, String name) {
        this.key = key;
        this.name = name;
    }

    protected abstract String getFilterKey();

    protected abstract void applyCurves(Bitmap sourceBitmap, Bitmap bitmap, CurveModel.CurvePoints points);

    public void apply(Bitmap sourceBitmap, Bitmap bitmap, CurveModel.CurvePoints points) {
        Logger.logDebug(key, name + ": " + getFilterKey());
        applyCurves(sourceBitmap, bitmap, points);
    }
}
