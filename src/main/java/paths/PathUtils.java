/*
 * String helpers for file paths and names, plus lookups of the public pictures folder and of the
 * file paths behind Uris. None of them keeps state.
 */
package paths;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

public abstract class PathUtils {
    private static final int MAX_NAME = 255;

    /**
     * The path without its extension, and the extension with its dot ("" when there is none).
     */
    public static String[] splitExtension(String path) {
        int dot = path.lastIndexOf('.');
        // A dot at the start of the name, or no dot at all, means no extension: "a/.x" gives
        // "a/.x" and "", while "a/b.png" gives "a/b" and ".png".
        if (dot <= path.lastIndexOf('/') + 1) {
            return new String[] {path, ""};
        }
        return new String[] {path.substring(0, dot), path.substring(dot)};
    }

    // Collapses repeated slashes and drops a trailing one.
    public static String normalizePath(String path) {
        String result = path.replaceAll("/{2,}", "/");
        // "a//b/" becomes "a/b"; "/" stays as it is, since a result of length 1 is returned whole.
        return result.length() > 1 && result.endsWith("/") ? result.substring(0, result.length() - 1) : result;
    }

    // Shortens name so that reserved more characters still fit in a file name.
    public static String truncate(String name, int reserved) {
        int max = MAX_NAME - reserved;
        // With reserved 5 the name may keep 250 characters.
        return name.length() > max ? name.substring(0, max) : name;
    }

    /**
     * The folder sub within the public pictures folder (the folder itself for null), created when
     * asked.
     */
    public static String makePath(String sub, boolean create) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (sub != null) {
            dir = new File(dir, sub);
        }
        if (create) {
            // The result of mkdirs is not checked; the path is returned either way.
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /**
     * The file path of a file Uri, or of a document on the primary storage; else the Uri itself.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String id = DocumentsContract.getDocumentId(uri);
            if (id.startsWith("primary:")) {
                // "primary:" is eight characters long, so "primary:DCIM/a.jpg" maps to the storage
                // directory plus "/DCIM/a.jpg".
                return Environment.getExternalStorageDirectory().getPath() + "/" + id.substring(8);
            }
        }
        // Other documents and Uris that are not file Uris come back as the Uri's text, not as a
        // path.
        return uri.toString();
    }
}
