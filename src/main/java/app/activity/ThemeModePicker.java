/*
 * Lets the user choose among three theme modes (0, 1, 2) through a popup and keeps a separate
 * saved value for each of two slots, chosen by whether StorageSupport is enabled. getMode and
 * setMode recompute the slot index on each call, read AppSettings lazily into a two-entry cache
 * and write through on change. showModeMenu builds the icon popup and notifies the EditorContext
 * when a pick changes the mode. updateButton mirrors the current mode on a button and hides the
 * button unless the screen checks pass.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.ActivityUtils;
import core.StorageSupport;
import device.DeviceInfo;
import lib.widget.PopupView;
import lib.widget.WidgetUtils;
import app.resids.ResIdsE;
import app.util.DisplayUtils;

public final class ThemeModePicker {
    private final Context context;
    private final EditorContext listener;
    // one cached mode per mode index, -1 = not loaded yet
    private final int[] cachedModes = new int[]{-1, -1};
    /**
     * Last computed slot index, refreshed by getMode and setMode; updateButton reads it right
     * after getMode to decide on the dot.
     */
    private int currentMode = 0;

    public ThemeModePicker(Context context, EditorContext listener) {
        this.context = context;
        this.listener = listener;
    }

    private int computeModeIndex() {
        return StorageSupport.isEnabled(context) ? 1 : 0;
    }

    public boolean shouldShow() {
        // Shown only when the theme switch is enabled, the size class is at least 3 and the
        // minimum screen size is at least 800.
        if (!ActivityUtils.getInstance(context).isThemeSwitchEnabled()
                || DeviceInfo.getSizeClass(context) < 3
                || DeviceInfo.getMinScreenSize(context) < 800) {
            return false;
        }
        return true;
    }

    public int getMode() {
        currentMode = computeModeIndex();
        // Only the first read of a slot goes to AppSettings; later reads return the cached value.
        if (cachedModes[currentMode] < 0) {
            cachedModes[currentMode] = AppSettings.getThemeMode(currentMode > 0);
        }
        return cachedModes[currentMode];
    }

    public boolean isDefaultMode() {
        return getMode() == 0;
    }

    public boolean setMode(int mode) {
        currentMode = computeModeIndex();
        // Returns true only when the value differs, e.g. setMode(1) on a slot holding 1 returns
        // false and saves nothing; an unloaded slot (-1) always counts as a change.
        if (mode != cachedModes[currentMode]) {
            cachedModes[currentMode] = mode;
            AppSettings.setThemeMode(currentMode > 0, mode);
            return true;
        }
        return false;
    }

    public void showModeMenu(View anchor) {
        final PopupView popup = new PopupView(context);
        int mode = getMode();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView iv;
        // modes and icons are parallel arrays, so index i pairs mode i with its icon.
        int[] modes = new int[]{0, 1, 2};
        int[] icons = new int[]{ResIdsE.ic_theme_default, ResIdsE.ic_theme_dark, ResIdsE.ic_theme_black};
        final int width = DisplayUtils.dpToPx(context, 120);
        ColorStateList csl = DisplayUtils.getIconTint(context);
        for (int i = 0; i < modes.length; i++) {
            final int modeIndex = modes[i];
            iv = WidgetUtils.createImageButton(context);
            iv.setMinimumWidth(width);
            iv.setImageDrawable(DisplayUtils.getTintedDrawable(context, icons[i], csl));
            // Marks the icon of the mode that is active when the menu opens.
            iv.setSelected(modeIndex == mode);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then saves; the listener is called only when setMode
                    // reports a change.
                    popup.dismiss();
                    if (setMode(modeIndex)) {
                        listener.onThemeModeChanged();
                    }
                }
            });
            layout.addView(iv, params);
        }
        popup.setContent(layout);
        popup.show(anchor, 1, 9);
    }

    public void updateButton(Button button) {
        int mode = getMode();
        int resId;
        if (mode == 2) {
            resId = ResIdsE.ic_theme_black;
        } else if (mode == 1) {
            resId = ResIdsE.ic_theme_dark;
        } else {
            resId = ResIdsE.ic_theme_default;
        }
        if (currentMode > 0) { // show an indicator dot ("•" = U+2022)
            button.setText("•");
            button.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 4));
        } else {
            button.setText("");
            button.setCompoundDrawablePadding(0);
        }
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(DisplayUtils.getDrawable(context, resId), null, null, null);
        // Visibility is recomputed on each update, so the button also hides whenever the theme
        // switch or screen checks fail.
        button.setVisibility(shouldShow() ? View.VISIBLE : View.GONE);
    }
}
