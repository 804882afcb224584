/*
 * Builds a horizontal strip of buttons; each addButton call appends one button with its label, a
 * start-side icon loaded through DisplayUtils and its click listener, and returns it so the caller
 * can adjust it further.
 */
package lib.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.util.DisplayUtils;

/**
 * A row of buttons of equal width, each with a label and an icon.
 */
public class ButtonRow extends LinearLayout {
    public ButtonRow(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public Button addButton(String text, int iconId, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(DisplayUtils.getDrawable(getContext(), iconId), null, null, null);
        button.setOnClickListener(listener);
        // Zero width with weight 1 splits the row equally, so three buttons each take a third
        // however long their labels are.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }
}
