/*
 * Builds the panel's views in the constructor: a vertical main container whose first child is a
 * header row (info text stretched across, then the level text and the action button), and an empty
 * vertical bottom container. Subclasses fill the containers and supply the filter key, the filter
 * type and whether the panel is available. A restored top-bar flag round-trips through a Bundle
 * under the key "<filter key>.TopBar": saveState writes it and onEditorEvent reads it back.
 * stateReady turns true on the first open event and never turns false.
 */
package app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.curve.EditorEvent;
import app.curve.ImageEditor;
import app.util.DisplayUtils;
import base.FilterState;
import lib.exception.LException;
import lib.widget.ErrorDialog;
import logging.Logger;

/**
 * The editing panel of a filter: a main container under a header (info, level and the action
 * button) and a bottom container. The screen places both and opens the panel through the editor.
 */
public abstract class FilterEditorBase {
    private final EditorContext editorContext;
    private final LinearLayout mainContainer;
    private final LinearLayout bottomContainer;
    private final LinearLayout header;
    private final TextView infoView;
    private final TextView levelView;
    private final Button actionButton;
    /**
     * False until the editor reports an open event; EditorActivity saves crop state only once this
     * is true.
     */
    private boolean stateReady;
    /**
     * switchMode only records the choice here; saveState and onEditorEvent keep it.
     */
    private boolean topMode;

    public FilterEditorBase(EditorContext editorContext) {
        this.editorContext = editorContext;
        Context context = editorContext.getContext();
        mainContainer = new LinearLayout(context);
        mainContainer.setOrientation(LinearLayout.VERTICAL);
        header = new LinearLayout(context);
        infoView = new TextView(context);
        // Width 0 with weight 1 lets the info text take the spare width and pushes the level text
        // and the button to the end.
        header.addView(infoView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        levelView = new TextView(context);
        header.addView(levelView);
        actionButton = new Button(context);
        header.addView(actionButton);
        mainContainer.addView(header);
        bottomContainer = new LinearLayout(context);
        bottomContainer.setOrientation(LinearLayout.VERTICAL);
    }

    public Context getContext() {
        return editorContext.getContext();
    }

    public ImageEditor getEditor() {
        return editorContext.getEditor();
    }

    public LinearLayout getMainContainer() {
        return mainContainer;
    }

    public LinearLayout getBottomContainer() {
        return bottomContainer;
    }

    public void setActionButton(int iconId, String label, final Runnable action) {
        actionButton.setText(label);
        actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(DisplayUtils.getDrawable(getContext(), iconId), null, null, null);
        // Replaces any earlier listener, so only the last action given runs.
        actionButton.setOnClickListener(view -> action.run());
    }

    /**
     * Applies the panel's filter to the image for good with the given flags and closes the panel;
     * a failure is shown in the error dialog and leaves the panel open.
     */
    public void requestSave(String flags) {
        try {
            // The containers are hidden only if saveEffect returns; an LException skips the
            // hiding.
            getEditor().saveEffect(flags);
            mainContainer.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
        } catch (LException e) {
            Logger.logError(e);
            ErrorDialog.show(getContext(), 45, e, true);
        }
    }

    public void setControlsEnabled(boolean enabled) {
        actionButton.setEnabled(enabled);
    }

    // The editor's zoom level in percent.
    public void setLevel(int level) {
        levelView.setText(level + "%");
    }

    public void saveState(Bundle bundle) {
        // The key is prefixed with the filter key, so panels sharing one Bundle don't clash.
        // EditorActivity stores this Bundle under the filter key.
        bundle.putBoolean(getFilterKey() + ".TopBar", topMode);
    }

    public boolean isStateReady() {
        return stateReady;
    }

    // True puts the controls in the top bar, false in the bottom panel.
    public void switchMode(boolean topBar) {
        topMode = topBar;
    }

    /**
     * On open the panel becomes ready and a restored state puts the controls back where they
     * were.
     */
    public void onEditorEvent(EditorEvent event) {
        // Other event types are ignored. When the restored bundle lacks the flag, the current
        // topMode is kept.
        if (event.type == 1) {
            stateReady = true;
            if (event.data instanceof FilterState) {
                switchMode(((FilterState) event.data).bundle.getBoolean(getFilterKey() + ".TopBar", topMode));
            }
        }
    }

    public void setHeaderVisible(boolean visible, boolean animate) {
        header.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setInfo(String title, String summary) {
        // For example, setInfo("Crop", "free") shows "Crop: free".
        infoView.setText(title + ": " + summary);
    }

    // The editor has no image yet.
    public boolean isLoading() {
        // A width of 0 serves as the no-image test, as in CropView.getScale.
        return getEditor().getBitmapWidth() == 0;
    }

    public abstract boolean isAvailable();

    public abstract String getFilterKey();

    public abstract int getFilterType();
}
