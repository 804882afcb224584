/*
 * Base class for a chart that draws over an ImageEditor and turns its channel states into image
 * changes. Subclasses draw and handle touches, and report state through setCurves, which passes it
 * to the editor's bound filter. Changing the expanded state always goes through refreshBounds, so
 * the gesture exclusion data is resent and the editor redraws. The chart never redraws itself;
 * every repaint is posted to the editor view.
 */
package app.curve;

import android.graphics.Canvas;
import android.view.View;

/**
 * A chart drawn over the image editor. It fills a square in the editor's top-left corner, as wide
 * as the editor's shorter side, and shows only its corner icon until it is expanded.
 */
public abstract class ChartBase {

	/**
	 * All sizing, redrawing and curve application go through this editor.
	 */
	private final ImageEditor editor;
	private final GestureExclusionTracker exclusionTracker = new GestureExclusionTracker();
	/**
	 * False until setExpanded(true); reset puts it back to false.
	 */
	private boolean expanded;

	public ChartBase(ImageEditor editor) {
		this.editor = editor;
	}

	public int getContentWidth() {
		return Math.min(editor.getWidth(), editor.getHeight());
	}

	public int getContentHeight() {
		return Math.min(editor.getWidth(), editor.getHeight());
	}

	/**
	 * Hands the channels' states to the filter bound to this chart, then runs the callback.
	 */
	protected void setCurves(int kind, int[][] states, Runnable callback) {
		editor.applyCurves(states);
		if (callback != null) {
			callback.run();
		}
	}

	protected GestureExclusionTracker getExclusionTracker() {
		return exclusionTracker;
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Calls refreshBounds because the chart's touch area changes size when it opens or closes.
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		refreshBounds();
	}

	public void invalidateChart() {
		editor.postInvalidate();
	}

	// The handles' exclusion rects are sent again on the next draw.
	public void refreshBounds() {
		exclusionTracker.markDirty();
		invalidateChart();
	}

	/**
	 * Only clears the flag. It neither resends exclusion rects nor redraws, so callers that need a
	 * repaint must ask for one.
	 */
	public void reset() {
		expanded = false;
	}

	public abstract void onDraw(Canvas canvas, View parent, boolean dragEvents);

	public abstract boolean onTouch(int kind, float x, float y);

	public abstract String getName();
}
