/*
 * A custom View that shows the edited image, lets one filter at a time preview and commit effects,
 * and binds a chart whose curves drive a filter. It keeps two bitmaps. original is the immutable
 * base that effects and curves read from, and bitmap is the mutable result on screen. setChart,
 * applyEffect and saveEffect move results between them. Listeners register under a filter key, and
 * only those registered for the key given to openFilter receive events. Image state is guarded by
 * the view's monitor, so drawing waits for a running save, while applyEffect computes outside the
 * lock.
 */
package app.curve;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.activity.FilterBase;
import app.activity.FilterEditorBase;
import app.model.CurveModel;
import filter.FilterEffect;
import lib.exception.LException;

/**
 * Shows the image being edited, scaled to fit from the top-left corner, with the open filter's
 * overlay and the bound chart on top. The working bitmap holds the current result; effects and
 * charts are computed from the original.
 */
public class ImageEditor extends View {

	/** The size and name of the image being edited. */
	public static final class ImageInfo {
		private final String summary;

		ImageInfo(String summary) {
			this.summary = summary;
		}

		public String getSummary() {
			return summary;
		}
	}

	/**
	 * One listener subscription. It is matched on both key and eventType when an event fires.
	 */
	private static final class Registration {
		final String key;
		final int eventType;
		final FilterEditorBase listener;

		Registration(String key, int eventType, FilterEditorBase listener) {
			this.key = key;
			this.eventType = eventType;
			this.listener = listener;
		}
	}

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect imageRect = new Rect();
	/**
	 * Duplicates are kept, so a listener registered twice for the same key and type is called
	 * twice.
	 */
	private final List<Registration> registrations = new ArrayList<>();
	/**
	 * Immutable base image; getHistogram, the bitmap size getters and all effects read from it.
	 */
	private Bitmap original;
	private Bitmap bitmap;
	private String name = "";
	/**
	 * The chart drawn on top and given touches; its filter is chartFilter.
	 */
	private ChartBase chart;
	private FilterBase chartFilter;
	private FilterEffect effect;
	private Object overlay;
	/**
	 * Key of the filter opened last; fire compares registrations against it.
	 */
	private String openKey;
	private boolean filterActive;
	private boolean filterInverted;
	/**
	 * Mode reported while the filter is active; see getFilterMode.
	 */
	private int brushMode;
	/**
	 * Number of committed undo steps; it only ever grows here.
	 */
	private int undoCount;

	public ImageEditor(Context context) {
		super(context);
	}

	/**
	 * image must be non-null. Both copies are taken so that later edits to bitmap never touch the
	 * base, and the caller's bitmap is never written.
	 */
	public synchronized void setImage(Bitmap image, String name) {
		this.original = image.copy(Bitmap.Config.ARGB_8888, false);
		this.bitmap = image.copy(Bitmap.Config.ARGB_8888, true);
		this.name = name;
		postInvalidate();
	}

	public synchronized Bitmap getBitmap() {
		return bitmap;
	}

	// The image with its saved edits, without an effect that is only shown.
	public synchronized Bitmap getEditedImage() {
		// While an effect is only previewed, bitmap holds the unsaved result, so the saved state
		// is original.
		return effect != null ? original : bitmap;
	}

	/**
	 * Binds a chart and the filter its curves drive (null for none). The result so far becomes the
	 * original the new chart works on; an effect shown but not saved is dropped for a chart.
	 */
	public synchronized void setChart(ChartBase chart, FilterBase filter) {
		// Three cases. With no preview, the current result becomes the new base. With a preview
		// and a new chart, the preview is discarded and the screen goes back to the base. With a
		// preview and a null chart, the images stay as they are and only the bindings are cleared.
		if (effect == null && bitmap != null) {
			original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		} else if (effect != null && chart != null) {
			bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
			effect = null;
			overlay = null;
		}
		this.chart = chart;
		this.chartFilter = filter;
		postInvalidate();
	}

	/**
	 * Hands the base image, the working bitmap and the chart's states to the bound filter and
	 * redraws. It does nothing without a filter or an image.
	 */
	synchronized void applyCurves(int[][] states) {
		if (chartFilter != null && original != null) {
			chartFilter.apply(original, bitmap, new CurveModel.CurvePoints(states));
			postInvalidate();
		}
	}

	/**
	 * Red, green, blue and brightness counts of the original, 256 buckets each.
	 */
	public synchronized long[][] getHistogram() {
		// original must be set. Alpha is ignored, and brightness is the integer average of the
		// three channels, so (255, 0, 0) counts at 85.
		long[][] histogram = new long[4][256];
		int[] pixels = new int[original.getWidth() * original.getHeight()];
		original.getPixels(pixels, 0, original.getWidth(), 0, 0, original.getWidth(), original.getHeight());
		for (int pixel : pixels) {
			int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
			histogram[0][r]++;
			histogram[1][g]++;
			histogram[2][b]++;
			histogram[3][(r + g + b) / 3]++;
		}
		return histogram;
	}

	/**
	 * filterType is not stored; listeners are matched only on key and event type.
	 */
	public void registerListener(String key, int filterType, int eventType, FilterEditorBase listener) {
		registrations.add(new Registration(key, eventType, listener));
	}

	/**
	 * Opens the filter registered under key: event 1 with its saved state (or null), then event 2.
	 */
	public void openFilter(String key, Object state) {
		// openKey is set before firing so that both events reach only this filter's listeners.
		openKey = key;
		fire(1, 0, state);
		fire(2, 0, null);
	}

	private void fire(int type, int value, Object data) {
		EditorEvent event = new EditorEvent(type, value, data);
		// Iterates over a copy, so listeners may register more listeners during dispatch without a
		// ConcurrentModificationException; those new ones do not get this event.
		for (Registration registration : new ArrayList<>(registrations)) {
			if (registration.eventType == type && registration.key.equals(openKey)) {
				registration.listener.onEditorEvent(event);
			}
		}
	}

	/**
	 * Shows the effect applied to the original; the original stays until saveEffect.
	 */
	public void applyEffect(FilterEffect effect) throws LException {
		// The base is read under the lock, but the effect runs outside it so drawing is not
		// blocked. The result then replaces the shown bitmap together with the effect.
		Bitmap source;
		synchronized (this) {
			source = original;
		}
		Bitmap result = effect.apply(source, Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888), false);
		synchronized (this) {
			this.effect = effect;
			this.bitmap = result;
		}
		postInvalidate();
	}

	/**
	 * Applies the last effect for good; "FilterFitSize," in flags lets it change the image size.
	 */
	public synchronized void saveEffect(String flags) throws LException {
		if (effect != null) {
			// flags must be non-null. The result becomes both the immutable base, as a copy, and
			// the shown bitmap. Without a pending effect nothing happens.
			Bitmap result = effect.apply(original, Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888), flags.contains("FilterFitSize,"));
			original = result.copy(Bitmap.Config.ARGB_8888, false);
			bitmap = result;
			effect = null;
			overlay = null;
			postInvalidate();
		}
	}

	public synchronized boolean hasFilter(FilterEffect filter) {
		return filter != null && filter == effect;
	}

	public boolean isFilterActive() {
		return filterActive;
	}

	public void setFilterActive(boolean active) {
		// The old mode is taken before the change so that event 10 fires only when the reported
		// mode really changes.
		int mode = getFilterMode();
		filterActive = active;
		fireModeChange(mode);
	}

	public void setFilterInverted(boolean inverted) {
		int mode = getFilterMode();
		filterInverted = inverted;
		fireModeChange(mode);
	}

	public void setFilterBrushMode(int mode) {
		// Sends no event; the new mode is reported by the next setFilterActive or
		// setFilterInverted that changes the mode.
		brushMode = mode;
	}

	// 0 while the filter is inactive, else the brush mode, one higher when inverted.
	public int getFilterMode() {
		// With brushMode 2, an active, inverted filter reports 3, and an inactive one reports 0
		// whatever the brush.
		return filterActive ? brushMode + (filterInverted ? 1 : 0) : 0;
	}

	private void fireModeChange(int oldMode) {
		int mode = getFilterMode();
		if (mode != oldMode) {
			fire(10, mode, null);
		}
	}

	public int getFilterBrushUndoCount() {
		return undoCount;
	}

	/**
	 * Commits the filter's current marks as one undo step while it is active, and reports the
	 * undo state.
	 */
	public void commit() {
		// While the filter is inactive the count stays the same, but event 8 is still sent with
		// it.
		if (filterActive) {
			undoCount++;
		}
		fire(8, undoCount, null);
	}

	public synchronized int getBitmapWidth() {
		// Sizes come from the base image, 0 before any image is set.
		return original == null ? 0 : original.getWidth();
	}

	public synchronized int getBitmapHeight() {
		return original == null ? 0 : original.getHeight();
	}

	public void setOverlayObject(Object overlay) {
		// Only Drawable overlays are drawn; other objects are kept but not shown.
		this.overlay = overlay;
		postInvalidate();
	}

	public ImageInfo getImageInfo() {
		return new ImageInfo(name + " (" + getBitmapWidth() + " x " + getBitmapHeight() + ")");
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Without an image there is no zoom to report. For a 1080 x 1920 view and a 2160 x 3000
		// image, min(0.5, 0.64) gives a zoom of 50.
		if (getBitmapWidth() > 0) {
			// The zoom level in percent.
			fire(5, Math.round(Math.min(w / (float) getBitmapWidth(), h / (float) getBitmapHeight()) * 100), null);
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		if (bitmap != null) {
			// Fits the whole image while keeping its aspect ratio. A 2000 x 1000 bitmap in a 1000
			// x 800 view scales by 0.5 into a 1000 x 500 rect at the top left.
			float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
			imageRect.set(0, 0, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
			canvas.drawBitmap(bitmap, null, imageRect, paint);
			// The overlay receives the image's on-screen rect as bounds, so it can map image
			// coordinates onto the screen.
			if (overlay instanceof Drawable) {
				((Drawable) overlay).setBounds(imageRect);
				((Drawable) overlay).draw(canvas);
			}
		}
		// The chart is drawn last, so it covers the image and the overlay.
		if (chart != null) {
			chart.onDraw(canvas, this, true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a chart the touch is not consumed.
		return chart != null && chart.onTouch(event.getActionMasked(), event.getX(), event.getY());
	}
}
