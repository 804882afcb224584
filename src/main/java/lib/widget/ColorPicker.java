/*
 * Lets the user edit a colour in a dialog: subclasses supply the starting colour through getColor
 * and receive the result through onColorPicked. show builds a ColorView swatch that holds the
 * working colour, and each slider rewrites one 8-bit channel of it in place, so the swatch is the
 * only state the sliders share. Only OK reports the colour; Cancel drops it.
 */
package lib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A dialog with a slider per channel (alpha only when enabled) and a swatch of the result.
 */
public abstract class ColorPicker {
    private boolean alphaEnabled;

    public abstract int getColor();

    public abstract void onColorPicked(int color);

    public void setAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
    }

    public void show(Context context) {
        final ColorView preview = new ColorView(context);
        // Without alpha the start is forced opaque, because no slider could raise a zero alpha
        // later.
        preview.setColor(alphaEnabled ? getColor() : getColor() | 0xFF000000);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(preview);
        // The shifts pick the bytes of an ARGB int, so the sliders appear in the order alpha, red,
        // green, blue.
        for (final int shift : new int[] {24, 16, 8, 0}) {
            if (shift == 24 && !alphaEnabled) continue;
            SeekBar bar = new SeekBar(context);
            bar.setMax(255);
            // Each slider starts at its channel's current value in the swatch.
            bar.setProgress((preview.getColor() >>> shift) & 0xFF);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Clears this channel and ORs in the new byte: 0xFF102030 with shift 8 and
                    // progress 0x80 becomes 0xFF108030.
                    preview.setColor((preview.getColor() & ~(0xFF << shift)) | (progress << shift));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }
        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onColorPicked(preview.getColor()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
