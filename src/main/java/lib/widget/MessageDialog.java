/*
 * Wraps an AlertDialog.Builder: the message, buttons and bottom view are set on the builder first,
 * show builds and shows the dialog, and dismiss closes it. Every button funnels into one listener
 * together with the id given to addButton. The listener is read at click time, so it may be set
 * before or after show. Changes made after show do not reach the dialog already shown.
 */
package lib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * A message with up to three buttons, each reported by its id, and an optional view below.
 */
public class MessageDialog {

    public interface OnButtonClickListener {
        void onButtonClick(MessageDialog dialog, int buttonId);
    }

    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    private OnButtonClickListener listener;
    private int buttonCount;

    public MessageDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    /**
     * The first button added is the negative one, the second the positive, the third the neutral.
     */
    public void addButton(final int id, String text) {
        android.content.DialogInterface.OnClickListener click = (d, which) -> {
            if (listener != null) {
                listener.onButtonClick(this, id);
            }
        };
        // The count only grows, so a fourth call sets the neutral button again and replaces the
        // third.
        switch (buttonCount++) {
            case 0:
                builder.setNegativeButton(text, click);
                break;
            case 1:
                builder.setPositiveButton(text, click);
                break;
            default:
                builder.setNeutralButton(text, click);
                break;
        }
    }

    public void setBottomView(View view, boolean cancelable) {
        builder.setView(view);
        // Cancelable is set together with the view; false keeps the back key and outside taps from
        // closing the dialog.
        builder.setCancelable(cancelable);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog = builder.show();
    }

    public void dismiss() {
        // Before show there is no dialog, so dismiss does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
