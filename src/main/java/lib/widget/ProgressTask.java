/*
 * Each start spawns a new thread for the work, and the finish callback is posted through a handler
 * on the main looper.
 */
package lib.widget;

import android.content.Context;
import android.os.Handler;

/**
 * Runs work off the UI thread, then calls the finish listener on the UI thread.
 */
public class ProgressTask {

    public interface OnFinishListener {
        void onFinish(ProgressTask task);
    }

    private final Handler handler;
    private OnFinishListener onFinishListener;

    public ProgressTask(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }

    public void start(final Runnable work) {
        new Thread(() -> {
            try {
                work.run();
            } finally {
                handler.post(() -> {
                    // The listener is read when the post runs, so one set after start is still
                    // called.
                    if (onFinishListener != null) {
                        onFinishListener.onFinish(this);
                    }
                });
            }
        }).start();
    }
}
