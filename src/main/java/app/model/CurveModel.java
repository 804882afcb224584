/*
 * Holds the integer channel state that charts, CurveMapper's text form and its colour-map builder
 * pass between each other.
 */
package app.model;

public abstract class CurveModel {

	/**
	 * The state of a chart's four channels (0 red, 1 green, 2 blue, 3 all), in thousandths: a
	 * curve channel holds its points as x,y pairs, a level channel its five level values.
	 */
	public static final class CurvePoints {
		public final int[][] values;

		public CurvePoints(int[][] values) {
			// The array is kept as given, not copied.
			this.values = values;
		}
	}
}
