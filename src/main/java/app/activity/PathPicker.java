/*
 * requestPath stores the callback in a static SparseArray under its request code and launches the
 * system folder picker. onActivityResult looks that callback up, removes it, turns the result into
 * a path and calls back only when a path was obtained. If the static map no longer holds a
 * callback, as when the process was recreated, the caller keeps the raw result through toState,
 * and pickPath later extracts the path for a matching request code. A content Uri result gets a
 * persisted read/write grant before it is returned as a string.
 */
package app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.util.SparseArray;
import android.widget.Toast;

import app.util.DisplayUtils;
import base.FilterState;
import lib.widget.ToastHelper;

/**
 * Lets the user pick a folder with the system's document tree picker. The picked folder is kept
 * with read and write access.
 */
public abstract class PathPicker {

    public interface PickCallback {
        void onPathPicked(String path);
    }

    // A picker result kept in a FilterState: the request code, the result code and the data.
    private static final String KEY_REQUEST = "PathPicker.requestCode";
    private static final String KEY_RESULT = "PathPicker.resultCode";
    private static final String KEY_DATA = "PathPicker.data";

    /**
     * Keyed by request code, so a second request with the same code replaces the first callback;
     * entries live only as long as this process.
     */
    private static final SparseArray<PickCallback> waiting = new SparseArray<>();

    public static void requestPath(Activity activity, int requestCode, String startPath, PickCallback callback) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // The grant flags ask for read, write and persistable access on the returned Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        // Only a content path can serve as the starting location; any other path opens the picker
        // at its default place.
        if (StorageUtils.isSafPath(startPath)) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(startPath));
        }
        waiting.put(requestCode, callback);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Hands an Activity result to the callback waiting for it. False when none waits, as after
     * the app was away: the screen then keeps the result in a FilterState for pickPath.
     */
    public static boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        PickCallback callback = waiting.get(requestCode);
        if (callback == null) {
            return false;
        }
        // Removed before conversion, so a cancelled pick also frees the slot; it returns true
        // without calling back.
        waiting.remove(requestCode);
        String path = pathOf(context, resultCode, data);
        if (path != null) {
            callback.onPathPicked(path);
        }
        return true;
    }

    public static FilterState toState(int requestCode, int resultCode, Intent data) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_REQUEST, requestCode);
        bundle.putInt(KEY_RESULT, resultCode);
        // The whole Intent goes into the Bundle as a Parcelable, and null data is stored as null.
        bundle.putParcelable(KEY_DATA, data);
        return new FilterState(bundle);
    }

    // The folder picked for requestCode in a kept result, or null.
    public static String pickPath(Context context, FilterState state, int requestCode) {
        // A state without the key reads -1, which matches no request code passed to
        // startActivityForResult, since those must be non-negative.
        if (state.bundle.getInt(KEY_REQUEST, -1) != requestCode) {
            return null;
        }
        return pathOf(context, state.bundle.getInt(KEY_RESULT), state.bundle.getParcelable(KEY_DATA));
    }

    private static String pathOf(Context context, int resultCode, Intent data) {
        // A cancelled pick, or one that returns no Uri, gives null.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        // A folder picked on the file system, as the picker may be started at one before API 29.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The persisted grant keeps access after restarts; StorageUtils.hasAccess checks these
        // persisted grants.
        context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return uri.toString();
    }

    public static void showMessage(Context context, int messageId) {
        ToastHelper.show(context, DisplayUtils.getString(context, messageId), Toast.LENGTH_SHORT);
    }
}
