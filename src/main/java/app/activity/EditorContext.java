/*
 * Implemented by EditorActivity; editor panels reach the Context and the ImageEditor only through
 * it.
 */
package app.activity;

import android.content.Context;

import app.curve.ImageEditor;

/**
 * What the app's screen offers its editor panels and pickers.
 */
public interface EditorContext {

    Context getContext();

    ImageEditor getEditor();

    // The theme mode was changed; the screen shows the new theme.
    void onThemeModeChanged();
}
