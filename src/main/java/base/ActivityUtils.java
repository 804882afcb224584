/*
 * Finds the Activity behind a context by unwrapping ContextWrapper layers. A theme switch is
 * enabled only when such an Activity exists.
 */
package base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ActivityUtils {
    private final Context context;

    private ActivityUtils(Context context) {
        this.context = context;
    }

    public static ActivityUtils getInstance(Context context) {
        // Every call creates a new instance; nothing is cached.
        return new ActivityUtils(context);
    }

    // A theme can only be switched where an Activity shows it.
    public boolean isThemeSwitchEnabled() {
        return getActivity(context) != null;
    }

    /**
     * The Activity behind the context, or null when there is none.
     */
    public static Activity getActivity(Context context) {
        // Unwraps until an Activity is found or the context is no longer a wrapper, such as an
        // application's base context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
