/*
 * Lifecycle-bound owner of a SavedStateRegistry, as SavedStateController requires.
 */
package app.savedstate;

import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

public interface SavedStateOwner extends SavedStateRegistryOwner {

	SavedStateRegistry getSavedStateRegistry();

}
