/*
 * Thin wrappers over android.util.Log; errors go under one fixed tag, with "null" logged for a
 * missing message.
 */
package logging;

import android.util.Log;

public abstract class Logger {
    private static final String TAG = "PhotoEditor";

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
