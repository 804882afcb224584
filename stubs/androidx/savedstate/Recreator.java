/*
 * Stand-in for androidx.savedstate's Recreator, the lifecycle observer that the saved-state
 * controller adds while attaching. It waits for the owner's ON_CREATE and then leaves.
 */
package androidx.savedstate;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class Recreator implements LifecycleEventObserver {
    private final LifecycleOwner owner;

    public Recreator(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            owner.getLifecycle().removeObserver(this);
        }
    }
}
