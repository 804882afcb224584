/*
 * Carries one editor notification to listeners: its type code, an integer value, and an optional
 * payload object.
 */
package app.curve;

/**
 * An event the image editor sends to the listeners of the open filter: 1 open (data is the
 * FilterState or null), 2 attach filter, 5 level, 8 undo state, 10 mode change.
 */
public class EditorEvent {
	/**
	 * One of the codes listed above; fire delivers the event only to registrations for this type.
	 */
	public final int type;
	public final int value;
	public final Object data;

	public EditorEvent(int type, int value, Object data) {
		this.type = type;
		this.value = value;
		this.data = data;
	}
}
