/*
 * Resolves display values for the editor UI. It converts dp and sp to pixels with the current
 * display metrics, and looks up strings, colours, dimensions and drawables, including tinted icons
 * whose colour follows the selected state.
 */
package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import app.editor.R;

public abstract class DisplayUtils {

    /**
     * The app's numbered strings are the string resources named str_N.
     */
    public static String getString(Context context, int number) {
        // Looks the resource up by name. When no str_N exists, getIdentifier returns 0 and
        // getString then throws Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier("str_" + number, "string", context.getPackageName()));
    }

    public static int getDimension(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int getColor(Context context, int resId) {
        return context.getColor(resId);
    }

    // The thin line drawn on top.
    public static int getStrokeWidth(Context context) {
        return dpToPx(context, 2);
    }

    // The wide line drawn under the thin one.
    public static int getGridWidth(Context context) {
        return dpToPx(context, 4);
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to whole pixels, so 2 dp at density 2.75 (5.5 px) becomes 6.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static float getTextSize(Context context) {
        // 14 sp in pixels, following the user's font scale; not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }

    // Selected icons take the accent colour, the others a neutral grey.
    public static ColorStateList getIconTint(Context context) {
        // A ColorStateList uses the first state set that matches, and the empty set matches every
        // state, so the selected entry must come first.
        return new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}},
                new int[] {context.getColor(R.color.iconSelected), context.getColor(R.color.iconNormal)});
    }

    public static Drawable getTintedDrawable(Context context, int resId, ColorStateList tint) {
        // mutate gives this drawable its own state, so tinting it does not recolour other
        // drawables loaded from the same resource.
        Drawable drawable = getDrawable(context, resId).mutate();
        drawable.setTintList(tint);
        return drawable;
    }
}
