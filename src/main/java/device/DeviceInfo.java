/*
 * Reads screen size facts from the current resource configuration. Both values can change with the
 * configuration, so they are read on every call.
 */
package device;

import android.content.Context;
import android.content.res.Configuration;

public abstract class DeviceInfo {
    /**
     * 1 small, 2 normal, 3 large, 4 extra large.
     */
    public static int getSizeClass(Context context) {
        // Masks screenLayout down to its size bits; 0 means the size is undefined.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    // The smallest screen width in dp.
    public static int getMinScreenSize(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp;
    }
}
