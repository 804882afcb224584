/*
 * Builds the single screen: it applies the stored theme before super.onCreate, then lays out a
 * scrolling row of tool buttons, the ImageEditor and the crop panel's two containers. The image
 * comes from the launching Intent or, after recreation, from the PNG that onSaveInstanceState
 * wrote to the cache folder, together with the crop panel's saved state. The plain Activity drives
 * its own LifecycleRegistry from each lifecycle callback and serves a SavedStateRegistry, so views
 * can find it through ViewSavedStateOwners. Folder picker results go to PathPicker first and
 * otherwise to SaveGalleryMethod.
 */
package app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.savedstate.SavedStateRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.curve.ChartBase;
import app.curve.ColorLevelView;
import app.curve.CurveEditorView;
import app.curve.ImageEditor;
import app.editor.R;
import app.savedstate.SavedStateController;
import app.savedstate.SavedStateOwner;
import app.savedstate.ViewSavedStateOwners;
import app.util.DisplayUtils;
import base.FilterState;
import logging.Logger;
import settings.SettingsStore;

/**
 * The app's screen: opens the image of its launching Intent in the image editor and offers the
 * tools (curves, levels, crop, save) and the theme button.
 */
public class EditorActivity extends Activity implements EditorContext, SavedStateOwner {
    /**
     * EDITED_KEY holds the path of the cached PNG, and SOURCE_KEY holds the path the image was
     * first opened from.
     */
    private static final String EDITED_KEY = "EditorActivity.edited";
    private static final String SOURCE_KEY = "EditorActivity.source";
    /**
     * createUnsafe skips main-thread checks; the callbacks below feed it every event, since
     * android.app.Activity provides no Lifecycle itself.
     */
    private final LifecycleRegistry lifecycle = LifecycleRegistry.createUnsafe(this);
    private final SavedStateController savedStateController = SavedStateController.create(this);
    private ImageEditor editor;
    private CropFreeEditor crop;
    private SaveGalleryMethod saveMethod;
    private ThemeModePicker themePicker;
    /**
     * "image" until an image is decoded, and then the path that openImage records.
     */
    private String sourcePath = "image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The store must be ready before the theme picker is built and asked for its mode.
        SettingsStore.init(this);
        themePicker = new ThemeModePicker(this, this);
        int mode = themePicker.getMode();
        // setTheme must run before super.onCreate and before any view is made for the theme to
        // apply: mode 2 is black, 1 is dark and any other value is the default theme.
        setTheme(mode == 2 ? R.style.AppTheme_Black : mode == 1 ? R.style.AppTheme_Dark : R.style.AppTheme_Default);
        super.onCreate(savedInstanceState);
        // Saved state is restored before ON_CREATE reaches lifecycle observers.
        savedStateController.performRestore(savedInstanceState);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);

        editor = new ImageEditor(this);
        saveMethod = new SaveGalleryMethod(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tools = new LinearLayout(this);
        addTool(tools, getString(R.string.curves), view -> {
            CurveEditorView chart = new CurveEditorView(editor);
            showChart(chart, new ColorCurveFilterTask(this, "Curves", chart.getName()));
        });
        addTool(tools, getString(R.string.levels), view -> {
            // Levels needs the image's histogram, so the button does nothing while no image is
            // open.
            if (editor.getBitmap() == null) return;
            ColorLevelView chart = new ColorLevelView(editor);
            showChart(chart, new ColorCurveFilterTask(this, "Levels", chart.getName()));
            // The histogram is set after showChart has attached the chart to the editor.
            chart.setHistogramData(editor.getHistogram());
        });
        addTool(tools, getString(R.string.crop), view -> {
            // A null state opens the crop panel fresh, with nothing restored.
            if (crop.isAvailable()) openCrop(null);
        });
        addTool(tools, DisplayUtils.getString(this, saveMethod.getTitle()), view -> {
            // The bitmap is handed over at click time, so the save uses the current image, which
            // is null when none is open.
            saveMethod.setImage(editor.getBitmap(), sourcePath);
            saveMethod.startSave();
        }).setCompoundDrawablesRelativeWithIntrinsicBounds(saveMethod.getIcon(), 0, 0, 0);
        // Starts with an empty label, which the theme picker sets in updateButton.
        final Button themeButton = addTool(tools, "", view -> themePicker.showModeMenu(view));
        themePicker.updateButton(themeButton);
        HorizontalScrollView toolRow = new HorizontalScrollView(this);
        toolRow.addView(tools);
        root.addView(toolRow);
        // A height of 0 with weight 1 gives the editor all the height left by the tool row and the
        // crop containers.
        root.addView(editor, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        crop = new CropFreeEditor(this);
        root.addView(crop.getMainContainer());
        root.addView(crop.getBottomContainer());
        // Only the main container is hidden here; openCrop and showChart set both containers.
        crop.getMainContainer().setVisibility(View.GONE);
        setContentView(root);
        ViewSavedStateOwners.set(root, this);

        // A cached edit takes precedence over the Intent data, so recreation keeps the edits, and
        // the source path saved with it is restored as well.
        if (savedInstanceState != null && savedInstanceState.getString(EDITED_KEY) != null) {
            openImage(Uri.fromFile(new File(savedInstanceState.getString(EDITED_KEY))), savedInstanceState.getString(SOURCE_KEY));
        } else {
            openImage(getIntent().getData(), null);
        }
        // The crop panel is reopened after the image so that its saved state applies to the loaded
        // image.
        if (savedInstanceState != null && savedInstanceState.getBundle(crop.getFilterKey()) != null) {
            openCrop(new FilterState(savedInstanceState.getBundle(crop.getFilterKey())));
        }
    }

    private Button addTool(LinearLayout tools, String label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(listener);
        tools.addView(button);
        return button;
    }

    // The image at uri; path, when given, is the source it was edited from.
    private void openImage(Uri uri, String path) {
        // Launched without data, the editor stays empty.
        if (uri == null) return;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            if (image != null) {
                // Set only after a successful decode. When restoring, the original path supplies
                // the name instead of the cache file's "edited.png".
                sourcePath = path != null ? path : uri.getPath();
                editor.setImage(image, path != null ? new File(path).getName() : uri.getLastPathSegment());
            }
        } catch (IOException | RuntimeException e) {
            Logger.logError(e);
        }
    }

    // The crop panel closes while a chart is shown.
    private void showChart(ChartBase chart, FilterBase filter) {
        crop.getMainContainer().setVisibility(View.GONE);
        crop.getBottomContainer().setVisibility(View.GONE);
        editor.setChart(chart, filter);
    }

    private void openCrop(FilterState state) {
        // Closes any chart first. switchMode(false) puts the controls in the bottom panel, and a
        // restored state passed to openFilter can move them back through onEditorEvent.
        editor.setChart(null, null);
        crop.getMainContainer().setVisibility(View.VISIBLE);
        crop.getBottomContainer().setVisibility(View.VISIBLE);
        crop.switchMode(false);
        editor.openFilter(crop.getFilterKey(), state);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        // The closing events are reported before super, the reverse of the opening ones, which are
        // reported after super.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    // The edited image is kept in the cache folder, an open crop panel with its state.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedStateController.performSave(outState);
        // Every save overwrites the same edited.png, and the quality argument has no effect on
        // lossless PNG.
        Bitmap image = editor.getEditedImage();
        if (image != null) {
            File file = new File(getCacheDir(), "edited.png");
            try (OutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
                outState.putString(EDITED_KEY, file.getPath());
                outState.putString(SOURCE_KEY, sourcePath);
            } catch (IOException e) {
                Logger.logError(e);
            }
        }
        // Crop state is kept only while the panel is open and the editor has reported it open.
        if (crop.isStateReady() && crop.getMainContainer().getVisibility() == View.VISIBLE) {
            Bundle state = new Bundle();
            crop.saveState(state);
            outState.putBundle(crop.getFilterKey(), state);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that no waiting callback claims, as after the process was recreated, is packed
        // into a FilterState for SaveGalleryMethod.
        if (!PathPicker.onActivityResult(this, requestCode, resultCode, data)) {
            SaveGalleryMethod.saveFromState(this, PathPicker.toState(requestCode, resultCode, data));
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public ImageEditor getEditor() {
        return editor;
    }

    @Override
    public void onThemeModeChanged() {
        // recreate saves instance state and reruns onCreate, which applies the new theme and
        // restores the cached image.
        recreate();
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public SavedStateRegistry getSavedStateRegistry() {
        return savedStateController.getSavedStateRegistry();
    }
}
