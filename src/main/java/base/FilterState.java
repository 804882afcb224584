/*
 * Wraps a Bundle of saved panel values passed back to the panel on reopening.
 */
package base;

import android.os.Bundle;

/**
 * The saved state of an editor panel, handed back to it when it opens again.
 */
public class FilterState {
    public final Bundle bundle;

    public FilterState(Bundle bundle) {
        this.bundle = bundle;
    }
}
