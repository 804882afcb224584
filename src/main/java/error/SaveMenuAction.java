/*
 * Describes an action offered alongside a save error: its icon, its title and what it does.
 */
package error;

import android.content.Context;

/**
 * An action offered with a save error, such as opening the settings.
 */
public interface SaveMenuAction {

    int getIcon();

    // A numbered string.
    int getTitle();

    void perform(Context context);
}
