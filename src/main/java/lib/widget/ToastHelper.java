/*
 * Posts Toast.makeText to the context's main looper so that code on worker threads can show short
 * messages.
 */
package lib.widget;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public abstract class ToastHelper {
    // Safe to call from any thread: the toast is shown on the UI thread.
    public static void show(final Context context, final CharSequence text, final int duration) {
        new Handler(context.getMainLooper()).post(() -> Toast.makeText(context, text, duration).show());
    }
}
