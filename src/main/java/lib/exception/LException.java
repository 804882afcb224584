/*
 * Carries an error from where it happens to where it is shown. Code, topic, action and details are
 * filled in with setters after construction, and ErrorDialog reads them back to build its message
 * and its extra button. wrap lets a catch block turn any Throwable into this type without wrapping
 * an LException twice.
 */
package lib.exception;

import java.util.ArrayList;
import java.util.List;

import error.SaveMenuAction;

/**
 * The app's checked error: a message with an optional error code, help topic, details and an
 * action the error dialog offers.
 */
public class LException extends Exception {
    private String code;
    private String topic;
    private SaveMenuAction action;
    /**
     * Created empty and never replaced; getDetails hands out this very list, so details added
     * through it show in the dialog just as addDetail's do.
     */
    private final List<String> details = new ArrayList<>();

    public LException(String message) {
        super(message);
    }

    public LException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * An LException is returned as it is; anything else becomes the cause of a new one.
     */
    public static LException wrap(Throwable e) {
        if (e instanceof LException) {
            return (LException) e;
        }
        // The message starts with the class name, so an IOException with the message "disk full"
        // becomes "IOException: disk full", and a null message gives "IOException: null".
        return new LException(e.getClass().getSimpleName() + ": " + e.getMessage(), e);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public SaveMenuAction getAction() {
        return action;
    }

    public void setAction(SaveMenuAction action) {
        this.action = action;
    }

    public List<String> getDetails() {
        return details;
    }

    public void addDetail(String detail) {
        details.add(detail);
    }
}
