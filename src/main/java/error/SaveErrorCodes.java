/*
 * Maps a failed save to an errno-style code so that callers can compare it with the constants
 * here, taking the first errno found on the exception or its causes.
 */
package error;

import android.system.ErrnoException;

import lib.exception.LErrnoException;
import lib.exception.LException;

/**
 * Save error codes, the errno values of the same failures.
 */
public abstract class SaveErrorCodes {
    public static final int ERR_NO_PERMISSION = 1;   // EPERM
    public static final int ERR_NO_ACCESS = 13;      // EACCES
    public static final int ERR_UNIQUE_NAME = 17;    // EEXIST
    public static final int ERR_READ_ONLY = 30;      // EROFS

    /**
     * The errno of an LErrnoException or of an ErrnoException among the causes, else 0.
     */
    public static int codeOf(LException e) {
        // The exception's own errno wins, and its causes are not checked.
        if (e instanceof LErrnoException) {
            return ((LErrnoException) e).getErrno();
        }
        // Starts at the direct cause and returns the first ErrnoException found deeper in the
        // chain.
        for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
            if (cause instanceof ErrnoException) {
                return ((ErrnoException) cause).errno;
            }
        }
        return 0;
    }
}
