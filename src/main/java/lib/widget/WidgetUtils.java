/*
 * Small view helpers: the factories create plain widgets from a context, and removeFromParent
 * detaches a view so it can be added elsewhere.
 */
package lib.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.ImageButton;

public abstract class WidgetUtils {
    public static CheckBox createCheckBox(Context context) {
        return new CheckBox(context);
    }

    public static ImageButton createImageButton(Context context) {
        return new ImageButton(context);
    }

    public static void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        // A detached view has no parent and is left as it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
