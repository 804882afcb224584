package app.savedstate;

/**
 * Shared tag key; writers and readers of the owner must use this id.
 */
public abstract class ViewTagIds {
	// Resource id of the view tag that holds the saved-state owner.
	public static int viewTagId = 2131296775;
}
