/*
 * Adds an integer error number to LException; the constructor fixes it and getErrno only reads it
 * back.
 */
package lib.exception;

/**
 * An LException that carries an errno-style number (see error.SaveErrorCodes).
 */
public class LErrnoException extends LException {
    private final int errno;

    public LErrnoException(int errno, String message) {
        super(message);
        this.errno = errno;
    }

    public int getErrno() {
        return errno;
    }
}
