/*
 * Owns a SavedStateRegistry for one owner. performAttach must run while the owner's lifecycle is
 * still INITIALIZED; it adds a Recreator observer and attaches the registry. performRestore
 * attaches on first use and restores only before STARTED, and performSave writes the registry into
 * the given bundle. Instances come from the Companion factory, which rejects a null owner.
 */
package app.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

import app.checks.ParamChecks;

public final class SavedStateController {

	public static final Factory Companion = new Factory();

	private final SavedStateRegistry savedStateRegistry;
	private final SavedStateOwner owner;
	/**
	 * Lets performRestore attach first when performAttach was not called.
	 */
	private boolean attached;

	private SavedStateController(SavedStateOwner owner) {
		this.owner = owner;
		this.savedStateRegistry = new SavedStateRegistry();
	}

	public static SavedStateController create(SavedStateOwner owner) {
		return Companion.create(owner);
	}

	public SavedStateRegistry getSavedStateRegistry() {
		return savedStateRegistry;
	}

	public void performAttach() {
		final Lifecycle lifecycle = owner.getLifecycle();
		// Any later lifecycle state throws.
		if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
			throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
		}
		lifecycle.addObserver(new Recreator(owner));
		savedStateRegistry.performAttach$savedstate_release(lifecycle);
		attached = true;
	}

	public void performRestore(Bundle savedState) {
		if (!attached) {
			performAttach();
		}
		Lifecycle lifecycle = owner.getLifecycle();
		// Restoring at or after STARTED throws instead of restoring.
		if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
			savedStateRegistry.performRestore$savedstate_release(savedState);
		} else {
			throw new IllegalStateException("performRestore cannot be called when owner is " + lifecycle.getCurrentState());
		}
	}

	public void performSave(Bundle outBundle) {
		ParamChecks.checkNotNullParameter(outBundle, "outBundle");
		savedStateRegistry.performSave(outBundle);
	}

	public static final class Factory {

		private Factory() {
		}

		public SavedStateController create(SavedStateOwner owner) {
			ParamChecks.checkNotNullParameter(owner, "owner");
			return new SavedStateController(owner);
		}
	}
}
