/*
 * Copies files, or a file into a content Uri, by streaming 8192-byte chunks. Both streams are
 * always closed through try-with-resources, and I/O failures reach callers as LException through
 * LException.wrap.
 */
package fileio;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lib.exception.LException;

public abstract class FileUtils {

    public static void copyFile(String srcPath, String dstPath) throws LException {
        // FileOutputStream creates dstPath or truncates an existing file before copying.
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dstPath)) {
            copy(in, out);
        } catch (IOException e) {
            throw LException.wrap(e);
        }
    }

    public static void copyToUri(Context context, String srcPath, Uri uri) throws LException {
        // The output comes from the content resolver, and a missing stream is reported instead of
        // being written to.
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null) {
                throw new LException("No output stream for " + uri);
            }
            copy(in, out);
        } catch (IOException | RuntimeException e) {
            throw LException.wrap(e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Stops when read returns 0 or less; -1 marks the end of the stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
