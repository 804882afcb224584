/*
 * Reports whether the app holds any persisted Uri permission, as shown by the content resolver.
 */
package core;

import android.content.Context;

public abstract class StorageSupport {
    /**
     * Enabled once the app holds a persisted permission for a document tree.
     */
    public static boolean isEnabled(Context context) {
        return !context.getContentResolver().getPersistedUriPermissions().isEmpty();
    }
}
