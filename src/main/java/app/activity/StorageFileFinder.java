/*
 * Looks up documents by display name among the direct children of a Storage Access Framework tree.
 * It does this either with a one-off query per name or by loading all children into a
 * case-insensitive name-to-URI map. Both query paths build the children URI from the tree document
 * ID and compare names lowercased with Locale.US. The map starts null: load must succeed before
 * getUri returns anything, addUri extends it, and clear drops it. Below Android Q, lookups return
 * null and load clears the map.
 */
package app.activity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.util.HashMap;
import java.util.Locale;

import lib.exception.LException;
import lib.widget.ErrorDialog;
import logging.Logger;

class StorageFileFinder {
    private static final String LOG_TAG = "StorageFileChecker";
    /**
     * Evaluated once at class load; being public and non-final it can be reassigned, and each
     * method rereads it.
     */
    public static boolean isSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /**
     * Keys are lowercased display names; null means not loaded, which makes getUri return null and
     * addUri do nothing.
     */
    public HashMap<String, Uri> uriMap;

    public StorageFileFinder() {}

    /**
     * Returns the first child whose name matches displayName ignoring case, or null when none
     * matches or the platform is below Q; parse and query failures surface as LException.
     */
    public static Uri findExistingUri(final Context context, final String rootUriString, String displayName) throws LException {
        Logger.logDebug(LOG_TAG, "getExistingUriInPath: path=" + rootUriString + ",name=" + displayName);
        if (!isSupported) {
            Logger.logDebug(LOG_TAG, "getExistingUriInPath: SUPPORTED == false");
            return null;
        }

        Uri rootUri = null;
        Uri childrenUri = null;
        try {
            rootUri = Uri.parse(rootUriString);
            // Lists only the tree root's direct children, so documents in nested folders are never
            // found.
            childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(
                    rootUri,
                    DocumentsContract.getTreeDocumentId(rootUri));
        } catch (Exception e) {
            throw LException.wrap(e);
        }
        Cursor c = null;
        // Both sides are lowercased with Locale.US, e.g. "Photo.JPG" and "photo.jpg" both become
        // "photo.jpg", so matching does not depend on the device locale.
        displayName = displayName.toLowerCase(Locale.US);
        try {
            c = context.getContentResolver().query(
                    childrenUri,
                    new String[]{
                            Document.COLUMN_DOCUMENT_ID,
                            Document.COLUMN_DISPLAY_NAME
                    },
                    null,
                    null,
                    null
            );
            String documentId;
            while (c.moveToNext()) {
                documentId = c.getString(0);
                if (displayName.equals(c.getString(1).toLowerCase(Locale.US))) {
                    // Built under the tree URI from the root and the child's document ID, the same
                    // way load builds its map values.
                    Uri result = DocumentsContract.buildDocumentUriUsingTree(rootUri, documentId);
                    Logger.logDebug(LOG_TAG, "getExistingUriInPath: result=" + result);
                    return result;
                }
            }
            Logger.logDebug(LOG_TAG, "getExistingUriInPath: result=null");
            return null;
        } catch (final Throwable e) {
            Logger.logError(e);
            throw LException.wrap(e);
        } finally {
            // Close failures are only logged so they neither replace the returned result nor mask
            // the exception already being thrown.
            try {
                if (c != null) c.close();
            } catch (final Exception e2) {
                Logger.logError(e2);
            }
        }
    }

    public static void reportFindError(Context context, int titleResId, LException e) {
        // Tags the exception with a fixed code before it is shown, overwriting any code it already
        // had.
        e.setCode("saf-find-file-q-error");
        ErrorDialog.show(context, titleResId, e, true);
    }

    /**
     * Registers a URI created after load without requerying; failures are logged and ignored, and
     * nothing happens before a load.
     */
    public void addUri(final Context context, final Uri uri) {
        if (isSupported && uriMap != null) {
            try {
                String filePath = StorageUtils.getDisplayName(context, uri);
                // A URI whose lowercased name is already present replaces the earlier entry.
                uriMap.put(filePath.toLowerCase(Locale.US), uri);
            } catch (Throwable e) {
                Logger.logError(e);
            }
        }
    }

    public Uri getUri(final String filePath) {
        // filePath is treated as a display name and lowercased like the keys; the result is null
        // when unsupported, not loaded, or absent.
        return (isSupported && uriMap != null) ? uriMap.get(filePath.toLowerCase(Locale.US)) : null;
    }

    public void load(final Context context, final String rootUriString) throws LException {
        Logger.logDebug(LOG_TAG, "load: path=" + rootUriString);
        if (!isSupported) {
            clear();
            Logger.logDebug(LOG_TAG, "load: SUPPORTED == false");
            return;
        }

        Uri rootUri = null;
        Uri childrenUri = null;
        try {
            rootUri = Uri.parse(rootUriString);
            childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(
                    rootUri,
                    DocumentsContract.getTreeDocumentId(rootUri));
        } catch (Exception e) {
            throw LException.wrap(e);
        }
        Cursor c = null;
        // Filled locally and assigned only after the whole query succeeds, so a failed load leaves
        // the previous map in place.
        HashMap<String, Uri> newMap = new HashMap<>();
        try {
            c = context.getContentResolver().query(
                    childrenUri,
                    new String[]{
                            Document.COLUMN_DOCUMENT_ID,
                            Document.COLUMN_DISPLAY_NAME,
                    },
                    null,
                    null,
                    null
            );
            String documentId;
            while (c.moveToNext()) {
                documentId = c.getString(0);
                // Names differing only in case collide, and the last row read keeps its URI.
                newMap.put(c.getString(1).toLowerCase(Locale.US), DocumentsContract.buildDocumentUriUsingTree(rootUri, documentId));
            }
        } catch (final Throwable e) {
            Logger.logError(e);
            throw LException.wrap(e);
        } finally {
            try {
                if (c != null) c.close();
            } catch (final Exception e2) {
                Logger.logError(e2);
            }
        }
        uriMap = newMap;
        Logger.logDebug(LOG_TAG, "load: result=" + newMap.size());
    }

    public void clear() {
        uriMap = null;
    }
}
