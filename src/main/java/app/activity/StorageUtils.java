package app.activity;

import android.content.Context;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import error.SaveErrorCodes;
import lib.exception.LErrnoException;
import lib.exception.LException;

/**
 * Paths of the storage access framework: a "content://" Uri, a folder being a document tree.
 */
public abstract class StorageUtils {

    public static String getDisplayName(Context context, Uri uri) throws LException {
        // Only DISPLAY_NAME is queried, so it is column 0; a null cursor or an empty result
        // throws.
        try (Cursor c = context.getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c == null || !c.moveToFirst()) {
                throw new LException("No display name for " + uri);
            }
            return c.getString(0);
        } catch (RuntimeException e) {
            throw LException.wrap(e);
        }
    }

    public static boolean isSafPath(String path) {
        return path != null && path.startsWith("content://");
    }

    public static boolean isDirectoryPath(String path) {
        // A content Uri of a single document is not a tree, so it does not count as a directory.
        return isSafPath(path) && DocumentsContract.isTreeUri(Uri.parse(path));
    }

    // Whether the app holds a persisted permission for the path, for writing when asked.
    public static boolean hasAccess(Context context, String path, boolean write) {
        // Grants are matched by Uri equality, so only the exact Uri granted counts, such as the
        // tree Uri that PathPicker stores.
        Uri uri = Uri.parse(path);
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.getUri().equals(uri) && (write ? permission.isWritePermission() : permission.isReadPermission())) {
                return true;
            }
        }
        return false;
    }

    public static Uri createDocument(Context context, String treePath, String mimeType, String name) throws LException {
        Uri tree = Uri.parse(treePath);
        Uri uri;
        try {
            uri = DocumentsContract.createDocument(context.getContentResolver(),
                    DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree)), mimeType, name);
        } catch (Exception e) {
            // Any failure is first wrapped, then checked for a SecurityException cause.
            throw wrapError(LException.wrap(e));
        }
        if (uri == null) {
            throw new LException("DocumentsContract.createDocument() failed: uri == null");
        }
        return uri;
    }

    /**
     * A storage error caused by a missing permission becomes the permission error.
     */
    public static LException wrapError(LException e) {
        // Walks the whole cause chain, so a SecurityException at any depth counts; the new error
        // keeps the message and holds the original as its cause.
        for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
            if (cause instanceof SecurityException) {
                LException error = new LErrnoException(SaveErrorCodes.ERR_NO_PERMISSION, e.getMessage());
                error.initCause(e);
                return error;
            }
        }
        return e;
    }
}
