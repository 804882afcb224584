package app.savedstate;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

/**
 * A lifecycle owner that also hands out its saved-state registry.
 */
public interface SavedStateOwner extends LifecycleOwner {

	SavedStateRegistry getSavedStateRegistry();

}
