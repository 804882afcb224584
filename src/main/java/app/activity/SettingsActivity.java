/*
 * Shows a section label taken from the launching extra (defaulting to "Save.Gallery") and the
 * current save folder, with a button to change the folder. The button starts PathPicker with
 * request code 8001 at the current setting, and the callback stores the picked path as setting 1
 * and refreshes the label. onActivityResult forwards each result to PathPicker so that the waiting
 * callback runs.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.editor.R;
import settings.SettingsStore;

/**
 * The settings screen, opened at the section named by the extra "SettingsActivity.extra.MENU".
 * Its gallery section shows the save folder (setting 1), which the user can change.
 */
public class SettingsActivity extends Activity {
    private TextView folderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store must be ready before showFolder reads the setting at the end of onCreate.
        SettingsStore.init(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView section = new TextView(this);
        String menu = getIntent().getStringExtra("SettingsActivity.extra.MENU");
        section.setText(menu == null ? "Save.Gallery" : menu);
        layout.addView(section);
        folderView = new TextView(this);
        layout.addView(folderView);
        Button change = new Button(this);
        change.setText(R.string.change);
        // The current setting is passed as the start path, so the picker opens there when the
        // setting is a content Uri.
        change.setOnClickListener(view -> PathPicker.requestPath(this, 8001, AppSettings.getStorageSetting(), path -> {
            AppSettings.setSetting(1, path);
            showFolder();
        }));
        layout.addView(change);
        setContentView(layout);
        showFolder();
    }

    private void showFolder() {
        String folder = AppSettings.getStorageSetting();
        // An empty setting shows the default folder text, matching the media store target that
        // PermissionUtils gives an empty setting.
        folderView.setText(folder.isEmpty() ? getString(R.string.default_folder) : folder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When no callback waits, PathPicker returns false and this screen keeps nothing of the
        // result.
        PathPicker.onActivityResult(this, requestCode, resultCode, data);
    }
}
