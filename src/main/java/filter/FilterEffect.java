/*
 * Contract of an image filter. It is reset with init, sized with setSize, configured by named
 * parameters, filled in by prepare, and then run with apply. In FilterDescriptor, prepare reads
 * the size, so setSize comes first. createOverlay and getWarning reflect the current parameters.
 */
package filter;

import android.content.Context;
import android.graphics.Bitmap;

import lib.exception.LException;

/**
 * A named image filter with parameters.
 */
public interface FilterEffect {

    // Forgets all parameters and the size.
    void init();

    void setSize(int width, int height);

    // Fills in what the parameters leave unset.
    void prepare();

    // A null value removes the parameter.
    void setParameter(String name, Object value);

    /**
     * Filters source into target and returns the result: target, or with fitSize a new bitmap
     * when the filter changes the image size.
     */
    Bitmap apply(Bitmap source, Bitmap target, boolean fitSize) throws LException;

    // A message for the user about the current parameters, or null.
    String getWarning();

    /**
     * A bit set; FilterDescriptor.FLAG_ACTIVE is one bit.
     */
    int getFlags();

    // Drops the filter's marks on the image.
    void clearFilter();

    // What the editor draws over the image while the filter is open.
    Object createOverlay(Context context);
}
