/*
 * Stand-in for androidx.savedstate's registry. The app calls it by shrunk method names (e attach,
 * f restore, g save) that no served package has, so this small working replacement keeps only
 * those calls: it carries the registry's own bundle from the restored state into the saved one.
 */
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

public final class SavedStateRegistry {
    /** The key under which the registry keeps its bundle inside the owner's saved state. */
    public static final String SAVED_COMPONENTS_KEY = "androidx.savedstate.Registry";

    private Bundle restoredState;
    private boolean attached;
    private boolean restored;

    public SavedStateRegistry() {
    }

    /** Attach: once only. */
    public void e(Lifecycle lifecycle) {
        if (attached) {
            throw new IllegalStateException("SavedStateRegistry is attached already");
        }
        attached = true;
    }

    /** Restore: after attach, once only; a null state restores nothing. */
    public void f(Bundle savedState) {
        if (!attached) {
            throw new IllegalStateException("SavedStateRegistry must be attached before restore");
        }
        if (restored) {
            throw new IllegalStateException("SavedStateRegistry is restored already");
        }
        restoredState = savedState == null ? null : savedState.getBundle(SAVED_COMPONENTS_KEY);
        restored = true;
    }

    /** Save: writes the registry's bundle into outBundle when it holds anything. */
    public void g(Bundle outBundle) {
        Bundle components = new Bundle();
        if (restoredState != null) {
            components.putAll(restoredState);
        }
        if (!components.isEmpty()) {
            outBundle.putBundle(SAVED_COMPONENTS_KEY, components);
        }
    }
}
