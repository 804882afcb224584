/*
 * Opens a share chooser for a plain-text message whose subject and chooser title are the topic.
 */
package support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import logging.Logger;

public abstract class ErrorReporter {
    /**
     * Lets the user send a report about the help topic.
     */
    public static void report(Context context, String topic) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, topic);
        try {
            context.startActivity(Intent.createChooser(intent, topic));
        } catch (ActivityNotFoundException e) {
            Logger.logError(e);
        }
    }
}
