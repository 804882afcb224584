package app.curve;

import android.graphics.Rect;
import android.view.View;

import java.util.List;

public abstract class GestureExclusionApi {
	// Called only on API level 29 and above.
	public static void setExclusionRects(View view, List<Rect> rects) {
		// Replaces any rects set before on this view; an empty list removes them.
		view.setSystemGestureExclusionRects(rects);
	}
}
