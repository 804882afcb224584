/*
 * Saves the edited image for the gallery to one of three targets: a MediaStore entry (marked by a
 * path starting with "@"), a document in a SAF tree, or a plain folder in which the name is made
 * unique with a numeric suffix. startSave resolves the stored target and, when access is missing,
 * shows a dialog that offers to pick a new folder or to open settings. saveToTarget then runs
 * saveWithUniqueName and onSaveDone on a ProgressTask. Every writer gets a temporary source from
 * prepareSource, copies it to the target, shows the result and saves the root key when
 * keepOriginal is set. Failures are logged and shown in ErrorDialog, often with settingsAction
 * attached.
 */
package app.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.util.Pair;

import java.io.File;

import base.ActivityUtils;
import base.FilterState;
import error.SaveErrorCodes;
import error.SaveMenuAction;
import fileio.FileUtils;
import lib.exception.LErrnoException;
import lib.exception.LException;
import lib.widget.ButtonRow;
import lib.widget.ErrorDialog;
import lib.widget.MessageDialog;
import lib.widget.ProgressTask;
import logging.Logger;
import media.MediaConstants;
import paths.PathUtils;
import app.resids.ResIdsE;
import app.util.DisplayUtils;
import support.ErrorReporter;
import support.FileWriter;

public class SaveGalleryMethod extends SaveMethod {
    /**
     * Set by saveWithUniqueName before any writer runs, and read by each writer after a successful
     * copy to decide whether to store the encoded root key.
     */
    private boolean keepOriginal;
    /**
     * Opens the gallery save settings; it backs the dialogs' settings buttons and is attached to
     * several save errors as their suggested action.
     */
    private final SaveMenuAction settingsAction;

    @Override
    public void startSave() {
        if (!canSave()) {
            return;
        }
        // first is the target type and second the stored path; on Android Q and later, type 3 or a
        // path that is not a SAF path sends the save to MediaStore.
        Pair<Integer, String> resolved = PermissionUtils.resolveSaveTarget(AppSettings.getStorageSetting());
        int type = resolved.first;
        String path = resolved.second;
        final Context context = getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (type != 3 && StorageUtils.isSafPath(path)) {
                if (!StorageUtils.hasAccess(context, path, true)) {
                    // The enclosing check already requires a SAF path, so startPath is path itself
                    // here.
                    String startPath = !StorageUtils.isSafPath(path) ? null : path;
                    final MessageDialog dialog = new MessageDialog(context);
                    dialog.setMessage(DisplayUtils.getString(context, 395));
                    dialog.addButton(1, DisplayUtils.getString(context, 52));
                    dialog.addButton(0, DisplayUtils.getString(context, 64));
                    ButtonRow buttons = new ButtonRow(context);
                    buttons.addButton(DisplayUtils.getString(context, 63), ResIdsE.iconHelp, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ErrorReporter.report(context, "save-gallery-permission-q-error");
                        }
                    });
                    buttons.addButton(DisplayUtils.getString(context, 723), ResIdsE.iconSettings, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            SaveGalleryMethod.this.settingsAction.perform(SaveGalleryMethod.this.getContext());
                        }
                    });
                    dialog.setBottomView(buttons, false);
                    dialog.setOnButtonClickListener(new MessageDialog.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog2, int buttonId) {
                            dialog2.dismiss();
                            // Button 0 opens the folder picker with request code 8000; a picked
                            // path becomes setting 1 and the save continues there. Button 1 only
                            // dismisses.
                            if (buttonId == 0) {
                                PathPicker.requestPath(ActivityUtils.getActivity(context), 8000, startPath, new PathPicker.PickCallback() {
                                    @Override
                                    public void onPathPicked(String newPath) {
                                        AppSettings.setSetting(1, newPath);
                                        SaveGalleryMethod.this.saveToTarget(newPath);
                                    }
                                });
                            }
                        }
                    });
                    dialog.show();
                    return;
                }
            } else {
                // The leading "@" is what saveWithUniqueName checks to choose the MediaStore
                // writer.
                path = "@MediaStore@";
            }
            saveToTarget(path);
            return;
        }
        // Before Q, a directory path is blanked unless legacy mode is on, which makes the SAF
        // check below fail and brings up the permission dialog.
        if (!AppSettings.isLegacy() && StorageUtils.isDirectoryPath(path)) {
            path = "";
        }
        if (StorageUtils.isSafPath(path) && StorageUtils.hasAccess(context, path, true)) {
            saveToTarget(path);
            return;
        }
        final MessageDialog dialog2 = new MessageDialog(context);
        dialog2.setMessage(DisplayUtils.getString(context, 395));
        dialog2.addButton(1, DisplayUtils.getString(context, 52));
        dialog2.addButton(0, DisplayUtils.getString(context, 64));
        ButtonRow buttons2 = new ButtonRow(context);
        buttons2.addButton(DisplayUtils.getString(context, 63), ResIdsE.iconHelp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ErrorReporter.report(context, "save-gallery-permission-error");
            }
        });
        buttons2.addButton(DisplayUtils.getString(context, 723), ResIdsE.iconSettings, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2.dismiss();
                SaveGalleryMethod.this.settingsAction.perform(SaveGalleryMethod.this.getContext());
            }
        });
        dialog2.setBottomView(buttons2, false);
        dialog2.setOnButtonClickListener(new MessageDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog3, int buttonId) {
                dialog3.dismiss();
                if (buttonId == 0) {
                    // Unlike the Q branch, the picker here starts from PathUtils.makePath(null,
                    // false) rather than from the stored path.
                    PathPicker.requestPath(ActivityUtils.getActivity(context), 8000, PathUtils.makePath(null, false), new PathPicker.PickCallback() {
                        @Override
                        public void onPathPicked(String newPath) {
                            AppSettings.setSetting(1, newPath);
                            SaveGalleryMethod.this.saveToTarget(newPath);
                        }
                    });
                }
            }
        });
        dialog2.show();
    }

    private void saveToTarget(final String path) {
        // reset runs on the calling thread before the background task; onSaveDone runs after the
        // writer returns, whether or not the save succeeded.
        reset();
        new ProgressTask(getContext()).start(new Runnable() {
            @Override
            public void run() {
                SaveGalleryMethod.this.saveWithUniqueName(path);
                SaveGalleryMethod.this.onSaveDone();
            }
        });
    }

    private void saveWithUniqueName(String path) {
        // The base name is the normalized source path without its extension, e.g. "/dir/photo.jpg"
        // gives "/dir/photo".
        String basePath = PathUtils.splitExtension(PathUtils.normalizePath(getSourcePath()))[0];
        FileWriter writer = new FileWriter(AppSettings.getSaveDir());
        // Captured here so that all three writers see the same setting.
        keepOriginal = writer.isKeepOriginal();
        String name = writer.buildName(basePath, 0L, 0L, AppSettings.getRootKey(), getFormat());
        // The amount passed to truncate is the extension length plus 3; the loop below appends at
        // most "_31", three characters, before the extension.
        String shortName = PathUtils.truncate(name, getExtension().length() + 3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && path.startsWith("@")) {
            saveWithMediaStore(shortName + getExtension());
        } else if (StorageUtils.isDirectoryPath(path)) {
            saveWithSaf(path, shortName + getExtension());
        } else {
            // Tries up to 32 names: i = 0 gives "path/name.jpg", i = 2 gives "path/name_2.jpg".
            // The first name that does not exist is written; if all 32 exist, an ERR_UNIQUE_NAME
            // error is logged and shown.
            for (int i = 0; i < 32; i++) {
                String dstPath = path + "/" + shortName + (i > 0 ? "_" + i : "") + getExtension();
                if (!new File(dstPath).exists()) {
                    saveToCustomFolder(dstPath);
                    return;
                }
            }
            LException le = new LErrnoException(SaveErrorCodes.ERR_UNIQUE_NAME, "Failed to create unique file");
            le.setTopic("save-gallery-unique-filename-error");
            le.setAction(this.settingsAction);
            Logger.logError(le);
            ErrorDialog.show(getContext(), 405, le, false);
        }
    }

    private void saveToCustomFolder(String dstPath) {
        Context context = getContext();
        try {
            // A failure in prepareSource falls through to the outer catch and shows dialog 404;
            // write and copy failures are handled by the inner catch.
            String srcPath = prepareSource(null);
            Logger.logDebug(getTag(), "doSaveCustomFolder: dstPath=" + dstPath);
            try {
                writeTo(context, dstPath);
                FileUtils.copyFile(srcPath, dstPath);
            } catch (LException le) {
                Logger.logError(le);
                int code = SaveErrorCodes.codeOf(le);
                // Access, read-only and permission errors get message 32, and every other write
                // error gets 405.
                if (code != SaveErrorCodes.ERR_NO_ACCESS && code != SaveErrorCodes.ERR_READ_ONLY && code != SaveErrorCodes.ERR_NO_PERMISSION) {
                    ErrorDialog.show(context, 405, le, true);
                } else {
                    ErrorDialog.show(context, 32, le, true);
                }
                return;
            }
            showResult(399, Uri.fromFile(new File(dstPath)));
            if (keepOriginal) {
                AppSettings.saveKey(AppSettings.encodeKey(AppSettings.getRootKey()));
            }
            // finish runs only after the copy succeeded; each failure path returns or falls into a
            // catch first.
            finish(dstPath, true);
        } catch (LException le2) {
            Logger.logError(le2);
            ErrorDialog.show(context, 404, le2, true);
        }
    }

    private void saveWithMediaStore(String mediaStoreName) {
        Uri uri;
        Context context = getContext();
        try {
            String tempPath = prepareSource(null);
            ContentValues values = new ContentValues();
            values.put("_display_name", mediaStoreName);
            values.put("mime_type", getMimeType());
            values.put("relative_path", MediaConstants.RELATIVE_PATH);
            // is_pending set to 1 keeps the new MediaStore item hidden from other apps until it is
            // cleared after the copy.
            values.put("is_pending", 1);
            try {
                uri = context.getContentResolver().insert(MediaStore.Images.Media.getContentUri("external_primary"), values);
            } catch (Throwable e) {
                Logger.logError(e);
                String msg = e.getMessage();
                // Android 10 may not know the "external_primary" volume; retry with "external"
                if ((e instanceof IllegalArgumentException) && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && msg != null && msg.contains("Unknown URL content://media/external_primary/images/media")) {
                    try {
                        uri = context.getContentResolver().insert(MediaStore.Images.Media.getContentUri("external"), values);
                    } catch (Throwable e2) {
                        LException le2 = StorageUtils.wrapError(LException.wrap(e2));
                        // The first failure's message is kept as a detail, so the dialog shows
                        // both attempts.
                        le2.addDetail(msg);
                        le2.setAction(this.settingsAction);
                        ErrorDialog.show(context, 405, le2, true);
                        return;
                    }
                } else {
                    LException le = StorageUtils.wrapError(LException.wrap(e));
                    le.setAction(this.settingsAction);
                    ErrorDialog.show(context, 405, le, true);
                    return;
                }
            }
            // insert can return null instead of throwing, so a null result is turned into an error
            // here.
            if (uri == null) {
                LException le22 = new LException("ContentResolver.insert() failed: uri == null");
                Logger.logError(le22);
                LException le3 = StorageUtils.wrapError(le22);
                le3.setAction(this.settingsAction);
                ErrorDialog.show(context, 405, le3, true);
                return;
            }
            Logger.logDebug(getTag(), "doSaveUsingMediaStoreOfQ: uri=" + uri);
            try {
                FileUtils.copyToUri(context, tempPath, uri);
                values.clear();
                // Clearing is_pending to 0 publishes the finished image.
                values.put("is_pending", 0);
                try {
                    context.getContentResolver().update(uri, values, null, null);
                } catch (Exception e3) {
                    // Wrapping lets an update failure reach the catch below, which deletes the
                    // half-made entry.
                    throw LException.wrap(e3);
                }
                showResult(399, uri);
                if (keepOriginal) {
                    AppSettings.saveKey(AppSettings.encodeKey(AppSettings.getRootKey()));
                }
            } catch (LException le4) {
                Logger.logError(le4);
                try {
                    // Deleting the inserted row leaves no pending entry behind after a failed copy
                    // or update; an error while deleting is only logged.
                    context.getContentResolver().delete(uri, null, null);
                } catch (Exception e4) {
                    Logger.logError(e4);
                }
                LException le5 = StorageUtils.wrapError(le4);
                le5.setAction(this.settingsAction);
                ErrorDialog.show(context, 405, le5, true);
            }
        } catch (LException le6) {
            Logger.logError(le6);
            ErrorDialog.show(context, 404, le6, true);
        }
    }

    /**
     * safPath is the SAF tree to write into and displayName is the name of the new document.
     */
    private void saveWithSaf(String safPath, String displayName) {
        Context context = getContext();
        try {
            String tempPath = prepareSource(null);
            Uri uri;
            try {
                uri = StorageUtils.createDocument(context, safPath, getMimeType(), displayName);
            } catch (LException le3) {
                le3.setAction(this.settingsAction);
                ErrorDialog.show(context, 405, le3, true);
                return;
            }
            Logger.logDebug(getTag(), "doSaveUsingSaf: uri=" + uri);
            try {
                FileUtils.copyToUri(context, tempPath, uri);
                showResult(399, uri);
                if (keepOriginal) {
                    AppSettings.saveKey(AppSettings.encodeKey(AppSettings.getRootKey()));
                }
                // The file path resolved from the new document's URI is what gets reported as the
                // saved location.
                finishWithPath(PathUtils.getPathFromUri(context, uri));
            } catch (LException le2) {
                Logger.logError(le2);
                ErrorDialog.show(context, 405, le2, true);
            }
        } catch (LException le) {
            Logger.logError(le);
            ErrorDialog.show(context, 404, le, true);
        }
    }

    /**
     * Reads the result of the folder picker for request code 8000, the same code startSave passes
     * to requestPath; a non-null path is stored as setting 1 and a confirmation message is shown.
     */
    public static void saveFromState(Context context, FilterState state) {
        String path = PathPicker.pickPath(context, state, 8000);
        if (path != null) {
            AppSettings.setSetting(1, path);
            PathPicker.showMessage(context, 394);
        }
    }

    public SaveGalleryMethod(Context context) {
        super(context, "SaveMethodGallery", 383, ResIdsE.iconGallery);
        // The action opens SettingsActivity on its "Save.Gallery" menu, with icon and title
        // matching the settings buttons in startSave.
        this.settingsAction = new SaveMenuAction() {
            @Override
            public int getIcon() {
                return ResIdsE.iconSettings;
            }

            @Override
            public int getTitle() {
                return 723;
            }

            @Override
            public void perform(Context context) {
                Intent intent = new Intent(context, SettingsActivity.class);
                intent.putExtra("SettingsActivity.extra.MENU", "Save.Gallery");
                context.startActivity(intent);
            }
        };
    }
}
