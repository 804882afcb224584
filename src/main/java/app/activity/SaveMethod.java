/*
 * Holds the context, a log tag, title and icon resource ids, plus the image and source path that
 * setImage supplies; subclasses implement startSave. prepareSource writes the image as a PNG temp
 * file in the cache folder and remembers it until reset or onSaveDone deletes it. writeTo checks
 * that the destination folder exists and is writable. finish logs the saved path and, when asked,
 * passes it to the media scanner with the PNG MIME type.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.util.DisplayUtils;
import error.SaveErrorCodes;
import lib.exception.LErrnoException;
import lib.exception.LException;
import lib.widget.ToastHelper;
import logging.Logger;

/**
 * A way of saving the edited image, which the screen hands in with the path it came from. The
 * image is saved as PNG.
 */
public abstract class SaveMethod {
    private final Context context;
    private final String tag;
    private final int titleId;
    private final int iconId;
    /**
     * Null until setImage is called; canSave and prepareSource both depend on it.
     */
    private Bitmap image;
    private String sourcePath;
    private File tempFile;

    public SaveMethod(Context context, String tag, int titleId, int iconId) {
        this.context = context;
        this.tag = tag;
        this.titleId = titleId;
        this.iconId = iconId;
    }

    public abstract void startSave();

    public void setImage(Bitmap image, String sourcePath) {
        this.image = image;
        this.sourcePath = sourcePath;
    }

    public Context getContext() {
        return context;
    }

    public String getTag() {
        return tag;
    }

    // A numbered string.
    public int getTitle() {
        return titleId;
    }

    public int getIcon() {
        return iconId;
    }

    public boolean canSave() {
        return image != null;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getFormat() {
        return "png";
    }

    public String getExtension() {
        return ".png";
    }

    public String getMimeType() {
        return "image/png";
    }

    /**
     * Writes the image to a temporary file in the save format and returns its path.
     */
    public String prepareSource(String name) throws LException {
        try {
            // createTempFile adds random digits between prefix and suffix, so "photo" gives
            // something like photo123456.png. A prefix shorter than three characters throws
            // IllegalArgumentException, which is not wrapped here.
            tempFile = File.createTempFile(name == null ? "save" : name, getExtension(), context.getCacheDir());
            try (OutputStream out = new FileOutputStream(tempFile)) {
                // Requires setImage first; the quality of 100 has no effect on lossless PNG.
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return tempFile.getPath();
        } catch (IOException e) {
            throw LException.wrap(e);
        }
    }

    // Drops the temporary file of an earlier save.
    public void reset() {
        if (tempFile != null) {
            // The delete result is not checked; clearing the field makes a second reset do
            // nothing.
            tempFile.delete();
            tempFile = null;
        }
    }

    public void onSaveDone() {
        reset();
        Logger.logDebug(tag, "save done");
    }

    /**
     * Makes sure the folder of dstPath exists and can be written.
     */
    public void writeTo(Context context, String dstPath) throws LException {
        File dir = new File(dstPath).getParentFile();
        // Fails for a bare name with no parent, such as "a.png", for a folder that can't be
        // created, and for one that can't be written; mkdirs runs only when the folder does not
        // exist yet.
        if (dir == null || !(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
            throw new LErrnoException(SaveErrorCodes.ERR_NO_ACCESS, "No write access: " + dir);
        }
    }

    public void showResult(int messageId, Uri uri) {
        ToastHelper.show(context, DisplayUtils.getString(context, messageId) + ": " + uri, Toast.LENGTH_LONG);
    }

    // A saved file is handed to the media scanner when asked.
    public void finish(String path, boolean scan) {
        Logger.logDebug(tag, "saved: " + path);
        if (scan) {
            // No callback is given, so the scan runs without being awaited.
            MediaScannerConnection.scanFile(context, new String[] {path}, new String[] {getMimeType()}, null);
        }
    }

    public void finishWithPath(String path) {
        // Only logs the path; no media scan runs.
        finish(path, false);
    }
}
