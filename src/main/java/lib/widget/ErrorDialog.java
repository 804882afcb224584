/*
 * Turns an LException into a modal alert. The message is built from the exception's fields, and
 * the exception's optional SaveMenuAction becomes a neutral button that runs against the same
 * context. All of this is posted to the main looper, so background threads may call show directly.
 */
package lib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.util.DisplayUtils;
import error.SaveMenuAction;
import lib.exception.LException;

public abstract class ErrorDialog {
    /**
     * Shows the error on the UI thread: the numbered title, the message and, with showDetails, its
     * details, code and topic. The error's action, if any, is offered as a button.
     */
    public static void show(final Context context, final int titleId, final LException e, final boolean showDetails) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // String.valueOf turns a null message into the text "null" instead of failing.
            StringBuilder message = new StringBuilder(String.valueOf(e.getMessage()));
            if (showDetails) {
                for (String detail : e.getDetails()) {
                    message.append('\n').append(detail);
                }
                // Code and topic each go on their own bracketed line at the end, so a message can
                // be matched by its ending.
                if (e.getCode() != null) message.append("\n[").append(e.getCode()).append(']');
                if (e.getTopic() != null) message.append("\n[").append(e.getTopic()).append(']');
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(DisplayUtils.getString(context, titleId))
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null);
            final SaveMenuAction action = e.getAction();
            if (action != null) {
                // The button label is the action's title resource, and a click calls perform with
                // the context the dialog was shown in.
                builder.setNeutralButton(DisplayUtils.getString(context, action.getTitle()), (dialog, which) -> action.perform(context));
            }
            builder.show();
        });
    }
}
