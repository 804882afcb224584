/*
 * Stores a saved-state owner on a view as the tag under ViewTagIds.viewTagId, rejecting a null
 * view.
 */
package app.savedstate;

import android.view.View;

import app.checks.ParamChecks;

public abstract class ViewSavedStateOwners {
	public static void set(View view, SavedStateOwner owner) {
		ParamChecks.checkNotNullParameter(view, "<this>");
		view.setTag(ViewTagIds.viewTagId, owner);
	}
}
