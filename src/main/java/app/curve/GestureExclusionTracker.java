/*
 * Keeps one rectangle per curve handle and passes the list to the system as gesture exclusion
 * areas, only where the API exists; elsewhere every method does nothing and rects stays null. The
 * dirty flag makes applyExclusion send the list only after a resize, a changed rect or markDirty.
 */
package app.curve;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

class GestureExclusionTracker {

	// System gesture exclusion rects exist from API level 29 on.
	private final static boolean supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	private final ArrayList<Rect> rects;

	private boolean dirty;

	public GestureExclusionTracker() {
		this.dirty = true;
		this.rects = supported ? new ArrayList<>() : null;
	}

	public static void clearExclusion(View root) {
		if (supported) {
			GestureExclusionApi.setExclusionRects(root, Collections.emptyList());
		}
	}

	public void markDirty() {
		if (supported) {
			dirty = true;
			rects.clear();
		}
	}

	public void setSize(int count) {
		if (supported && count != rects.size()) {
			dirty = true;
			rects.clear();
			for (int c = 0; c < count; c++) {
				rects.add(new Rect());
			}
		}
	}

	public void applyExclusion(View root) {
		if (supported && dirty) {
			dirty = false;
			GestureExclusionApi.setExclusionRects(root, rects);
		}
	}

	public void setRect(int idx, int left, int top, int right, int bottom) {
		if (supported) {
			if (idx >= 0 && idx < rects.size()) {
				Rect rect = rects.get(idx);
				// The rect is always overwritten, but only a real change sets dirty, so redraws
				// with still handles send nothing.
				boolean changed = left != rect.left || top != rect.top || right != rect.right || bottom != rect.bottom;
				rect.set(left, top, right, bottom);
				if (changed) {
					dirty = true;
				}
			}
		}
	}
}
