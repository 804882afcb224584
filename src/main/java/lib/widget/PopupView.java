/*
 * Shows a view in a focusable, content-sized PopupWindow at a screen position worked out from an
 * anchor view. setContent must come before show, because show measures the content to place it.
 */
package lib.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup placed by keypad positions (1 top left, 5 centre, 9 bottom right): show(anchor, point,
 * direction) puts it at that point of the anchor and lets it extend towards direction.
 */
public class PopupView {
    private final PopupWindow window;

    public PopupView(Context context) {
        window = new PopupWindow(context);
        window.setFocusable(true);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setContent(View content) {
        window.setContentView(content);
    }

    public void show(View anchor, int point, int direction) {
        View content = window.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The column of point adds none, half or all of the anchor width; the column of direction
        // subtracts all, half or none of the popup width. Anchor at x 100 and 200 wide, point 5,
        // popup 80 wide, direction 5: 100 + 100 - 40 = 160.
        int x = location[0] + anchor.getWidth() * ((point - 1) % 3) / 2 - content.getMeasuredWidth() * (2 - (direction - 1) % 3) / 2;
        // Same scheme by rows, with heights.
        int y = location[1] + anchor.getHeight() * ((point - 1) / 3) / 2 - content.getMeasuredHeight() * (2 - (direction - 1) / 3) / 2;
        window.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
