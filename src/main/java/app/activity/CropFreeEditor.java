/*
 * Runs a free-form crop panel: it builds a trim checkbox, a color swatch, a color on/off button
 * and a CropView, and subscribes to editor events 1, 2, 5, 8 and 10. Event 1 restores the trim and
 * color choices from SettingsStore and the incoming FilterState, and then loadFilter resets the
 * crop view and the editor before applyFilter runs the effect on a ProgressTask. switchMode moves
 * the same three controls between a top bar and a bottom panel. The apply action writes the color
 * parameter and hands requestSave a flag string that holds "FilterFitSize," when trim is checked.
 */
package app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import base.FilterState;
import app.curve.EditorEvent;
import filter.FilterEffect;
import filterimpl.FilterDescriptor;
import lib.exception.LException;
import lib.widget.ColorPicker;
import lib.widget.ColorView;
import lib.widget.ErrorDialog;
import lib.widget.ProgressTask;
import lib.widget.ToastHelper;
import lib.widget.WidgetUtils;
import logging.Logger;
import app.resids.ResIdsD;
import app.resids.ResIdsE;
import app.util.DisplayUtils;
import settings.SettingsStore;

public class CropFreeEditor extends FilterEditorBase {
    /**
     * Owns the crop selection; applyFilter pushes the filter into it, and loadFilter and saveState
     * read and write its state under the "Crop.Free.FilterMode" prefix.
     */
    private CropView cropView;
    /**
     * The single descriptor shared by the apply action, loadFilter, pickColor, the color toggle
     * and event 2; it is created once in setupViews and cleared and resized on each load.
     */
    private FilterEffect filterData;
    private LinearLayout rootLayout;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private LinearLayout trimRow;
    private CheckBox trimCheckBox;
    private LinearLayout colorRow;
    private LinearLayout colorRowBottom;
    private ColorView colorView;
    private ImageButton colorToggle;
    /**
     * Index 0 holds the trim row's params in top-bar mode (weight 1, so it takes the leftover
     * width) and index 1 holds them in bottom mode (full width).
     */
    private LinearLayout.LayoutParams[] topParams;
    /**
     * Index 0 gives the swatch wrap size with a 4dp start margin in top-bar mode; index 1 gives it
     * weight 1 in the bottom row.
     */
    private LinearLayout.LayoutParams[] colorRowParams;
    /**
     * Holds the color toggle's params, chosen by the same index as colorRowParams; in bottom mode
     * both views get weight 1, so they split the row evenly.
     */
    private LinearLayout.LayoutParams[] bottomParams;

    public CropFreeEditor(EditorContext editorContext) {
        super(editorContext);
        setupViews(getContext());
    }

    /**
     * Sets or clears the "color" parameter from the toggle, then runs editor.applyEffect on a
     * ProgressTask. Only when saveFilter is true does the finish step hand the filter to cropView
     * and check filterData's warning: a non-null warning becomes a toast, and otherwise
     * resetOnEmpty resets the crop view. The toggle and color-picker paths pass saveFilter false,
     * so for them only the effect runs. An LException from applyEffect is shown in an error
     * dialog; an exception thrown by onDone is only logged.
     */
    private void applyFilter(FilterEffect filter, boolean saveFilter, boolean refresh, boolean resetOnEmpty, Runnable onDone) {
        if (this.colorToggle.isSelected()) {
            filter.setParameter("color", this.colorView.getColor());
        } else {
            filter.setParameter("color", null);
        }
        ProgressTask dialog = new ProgressTask(getContext());
        dialog.setOnFinishListener(new ProgressTask.OnFinishListener() {
            @Override
            public void onFinish(ProgressTask finished) {
                if (saveFilter) {
                    CropFreeEditor.this.cropView.setFilter(filter);
                    // The warning is read from filterData rather than from the filter argument;
                    // both are the same object in every caller shown.
                    String text = CropFreeEditor.this.filterData.getWarning();
                    if (text != null) {
                        ToastHelper.show(CropFreeEditor.this.getContext(), text, Toast.LENGTH_SHORT);
                    } else if (resetOnEmpty) {
                        CropFreeEditor.this.cropView.reset();
                    }
                }
                if (onDone != null) {
                    try {
                        onDone.run();
                    } catch (Exception error) {
                        Logger.logError(error);
                    }
                }
            }
        });
        dialog.start(new Runnable() {
            @Override
            public void run() {
                try {
                    CropFreeEditor.this.getEditor().applyEffect(filter);
                } catch (LException error) {
                    ErrorDialog.show(CropFreeEditor.this.getContext(), 45, error, true);
                }
            }
        });
    }

    private void setupViews(Context context) {
        // Example: with trim checked and the filter active, the crop is committed first and
        // requestSave receives "FilterFitSize,"; with trim unchecked it receives an empty string.
        // The color parameter is set again here so the saved result matches the toggle even if no
        // apply has run since the toggle changed.
        setActionButton(ResIdsE.iconApply, DisplayUtils.getString(context, 54), new Runnable() {
            @Override
            public void run() {
                String flags = "";
                if (CropFreeEditor.this.trimCheckBox.isChecked()) {
                    flags = flags + "FilterFitSize,";
                }
                if (CropFreeEditor.this.getEditor().isFilterActive()) {
                    CropFreeEditor.this.cropView.commitCrop();
                }
                CropFreeEditor.this.filterData.setParameter("color", CropFreeEditor.this.colorToggle.isSelected() ? CropFreeEditor.this.colorView.getColor() : null);
                CropFreeEditor.this.requestSave(flags);
            }
        });

        // matchParams uses width 0 with weight 1, so the view takes whatever width is left in the
        // row.
        LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        getMainContainer().addView(rootLayout, wrapParams);

        topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The layout stays hidden until switchMode picks which container to show.
        topLayout.setGravity(Gravity.CENTER_VERTICAL);
        topLayout.setVisibility(View.GONE);
        topLayout.setPadding(0, 0, 0, DisplayUtils.getDimension(context, ResIdsD.toolbarSpacing));
        rootLayout.addView(topLayout, wrapParams);

        bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        // Like topLayout, this panel stays hidden until switchMode makes it visible.
        bottomLayout.setVisibility(View.GONE);
        getBottomContainer().addView(bottomLayout, wrapParams);

        trimRow = new LinearLayout(context);
        trimRow.setOrientation(LinearLayout.HORIZONTAL);

        // These rows are created here but get their parents only in switchMode, which adds them to
        // the active container.
        topParams = new LinearLayout.LayoutParams[]{matchParams, wrapParams};
        trimCheckBox = WidgetUtils.createCheckBox(context);
        trimCheckBox.setText(DisplayUtils.getString(context, 145));
        trimCheckBox.setSingleLine(true);
        trimCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Persists the choice per filter key, here "Crop.Free.Trim"; event 1 reads it back
                // with a default of true.
                SettingsStore.getInstance().putBool(CropFreeEditor.this.getFilterKey() + ".Trim", CropFreeEditor.this.trimCheckBox.isChecked());
            }
        });
        trimRow.addView(trimCheckBox);

        colorRow = new LinearLayout(context);
        colorRow.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.addView(colorRow);

        colorRowBottom = new LinearLayout(context);
        colorRowBottom.setOrientation(LinearLayout.HORIZONTAL);
        // The top padding separates the bottom color row from the trim row that switchMode inserts
        // above it at index 0.
        colorRowBottom.setPadding(0, DisplayUtils.getDimension(context, ResIdsD.rowSpacing), 0, 0);
        bottomLayout.addView(colorRowBottom, wrapParams);

        LinearLayout.LayoutParams wrapMarginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wrapMarginParams.setMarginStart(DisplayUtils.dpToPx(context, 4));

        colorView = new ColorView(context);
        // This is only a placeholder; event 1 replaces it with the stored
        // "Crop.Free.BackgroundColor", which also defaults to 0.
        colorView.setColor(0);
        colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CropFreeEditor.this.pickColor(CropFreeEditor.this.colorView);
            }
        });
        colorRowParams = new LinearLayout.LayoutParams[]{wrapMarginParams, matchParams};

        colorToggle = WidgetUtils.createImageButton(context);
        colorToggle.setImageDrawable(DisplayUtils.getTintedDrawable(context, ResIdsE.iconColor, DisplayUtils.getIconTint(context)));
        colorToggle.setMinimumWidth(DisplayUtils.dpToPx(context, 42));
        colorToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the on/off state and re-runs the effect right away, so "color" becomes the
                // swatch color or null.
                CropFreeEditor.this.colorToggle.setSelected(!CropFreeEditor.this.colorToggle.isSelected());
                CropFreeEditor.this.applyFilter(CropFreeEditor.this.filterData, false, false, true, null);
            }
        });

        bottomParams = new LinearLayout.LayoutParams[]{wrapMarginParams, matchParams};

        cropView = new CropView(context, this);
        cropView.setShapeMaskButtonVisible(false);
        // Weight 1 lets the crop view take all the vertical space that topLayout leaves in
        // rootLayout.
        rootLayout.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

        filterData = new FilterDescriptor(context, "LCropFreeFilter", "LCropFreeFilter");

        // The five event types registered here are exactly the ones onEditorEvent dispatches on.
        getEditor().registerListener(getFilterKey(), getFilterType(), 1, this);
        getEditor().registerListener(getFilterKey(), getFilterType(), 2, this);
        getEditor().registerListener(getFilterKey(), getFilterType(), 5, this);
        getEditor().registerListener(getFilterKey(), getFilterType(), 8, this);
        getEditor().registerListener(getFilterKey(), getFilterType(), 10, this);
    }

    private void onEditModeChanged(int mode) {
        // Controls are enabled only for a positive mode value; zero or negative disables them.
        setControlsEnabled(mode > 0);
        cropView.onModeChanged();
    }

    /**
     * Clears the crop view's filter for this key and restores it from the bundle if a state is
     * given. The editor flags are set and committed before the descriptor is cleared and resized
     * to the bitmap. Only a fresh start (null state) in which the editor already has a matching
     * filter lets applyFilter reset the crop view when no warning comes back.
     */
    private void loadFilter(FilterState state) {
        cropView.clearFilter(getFilterKey());
        if (state != null) {
            cropView.setFilterFrom(state.bundle, getFilterKey() + ".FilterMode");
        }
        boolean filterFound = getEditor().hasFilter(cropView.matchFilter(filterData));
        if (state == null) {
            getEditor().setFilterInverted(true);
        }
        getEditor().setFilterBrushMode(1);
        // The active flag is read from filterData before filterData.clearFilter runs below.
        getEditor().setFilterActive((filterData.getFlags() & FilterDescriptor.FLAG_ACTIVE) != 0);
        getEditor().commit();
        // Controls stay disabled until event 8 or event 10 enables them.
        setControlsEnabled(false);
        filterData.clearFilter();
        filterData.setSize(getEditor().getBitmapWidth(), getEditor().getBitmapHeight());
        getEditor().setOverlayObject(filterData.createOverlay(getContext()));
        applyFilter(filterData, true, false, state == null && filterFound, null);
    }

    /**
     * Seeds the picker with the swatch's current color and allows alpha. A picked color is stored
     * under "Crop.Free.BackgroundColor" and re-applied only while the color toggle is on.
     */
    private void pickColor(final ColorView view) {
        ColorPicker picker = new ColorPicker() {
            @Override
            public int getColor() {
                return view.getColor();
            }

            @Override
            public void onColorPicked(int color) {
                view.setColor(color);
                SettingsStore.getInstance().putInt(CropFreeEditor.this.getFilterKey() + ".BackgroundColor", color);
                if (CropFreeEditor.this.colorToggle.isSelected()) {
                    CropFreeEditor.this.applyFilter(CropFreeEditor.this.filterData, false, false, true, null);
                }
            }
        };
        picker.setAlphaEnabled(true);
        picker.show(getContext());
    }

    @Override
    public void saveState(Bundle bundle) {
        super.saveState(bundle);
        // Nothing is written until the base reports the state is ready; the two keys written here
        // are the ones that event 1 and loadFilter read back.
        if (isStateReady()) {
            cropView.saveState(bundle, getFilterKey() + ".FilterMode");
            bundle.putBoolean(getFilterKey() + ".ColorEnabled", colorToggle.isSelected());
        }
    }

    @Override
    public void switchMode(boolean topBar) {
        // Each view is detached first because an Android View can have only one parent, and
        // addView throws if it already has one. Index 0 puts the trim row ahead of colorRow in the
        // top bar and ahead of colorRowBottom in the bottom panel.
        super.switchMode(topBar);
        if (topBar) {
            bottomLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            WidgetUtils.removeFromParent(trimRow);
            WidgetUtils.removeFromParent(colorView);
            WidgetUtils.removeFromParent(colorToggle);
            topLayout.addView(trimRow, 0, topParams[0]);
            colorRow.addView(colorView, colorRowParams[0]);
            colorRow.addView(colorToggle, bottomParams[0]);
        } else {
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            WidgetUtils.removeFromParent(trimRow);
            WidgetUtils.removeFromParent(colorView);
            WidgetUtils.removeFromParent(colorToggle);
            bottomLayout.addView(trimRow, 0, topParams[1]);
            colorRowBottom.addView(colorView, colorRowParams[1]);
            colorRowBottom.addView(colorToggle, bottomParams[1]);
        }
    }

    @Override
    public void onEditorEvent(EditorEvent event) {
        super.onEditorEvent(event);
        // Type 1 initializes the panel, 2 attaches the descriptor to the crop view, 5 forwards a
        // level, 8 updates the enabled state, and 10 reports a mode change.
        int type = event.type;
        if (type != 1) {
            if (type != 2) {
                if (type != 5) {
                    if (type != 8) {
                        if (type == 10) {
                            onEditModeChanged(event.value);
                        }
                    } else if (getEditor().getFilterMode() == 2) {
                        setControlsEnabled(true);
                    } else {
                        setControlsEnabled(getEditor().getFilterBrushUndoCount() > 0);
                    }
                } else {
                    setLevel(event.value);
                }
            } else {
                cropView.attachFilter(filterData);
            }
        } else {
            setHeaderVisible(true, true);
            setInfo(DisplayUtils.getString(getContext(), 703), getEditor().getImageInfo().getSummary());
            trimCheckBox.setChecked(SettingsStore.getInstance().getBool(getFilterKey() + ".Trim", true));
            colorView.setColor(SettingsStore.getInstance().getInt(getFilterKey() + ".BackgroundColor", 0));
            Object stateObj = event.data;
            FilterState state = null;
            if (stateObj instanceof FilterState) {
                state = (FilterState) stateObj;
                // Without a stored value, or without any FilterState, the color starts off.
                colorToggle.setSelected(state.bundle.getBoolean(getFilterKey() + ".ColorEnabled", false));
            } else {
                colorToggle.setSelected(false);
            }
            loadFilter(state);
        }
    }

    @Override
    public boolean isAvailable() {
        // The editor is offered only while nothing is loading.
        return !isLoading();
    }

    @Override
    public String getFilterKey() {
        // Prefixes every setting and bundle key used here, e.g. "Crop.Free.Trim" and
        // "Crop.Free.ColorEnabled".
        return "Crop.Free";
    }

    @Override
    public int getFilterType() {
        return 4;
    }
}
