/*
 * Holds two kinds of channel model and converts between them, the integer state in
 * CurveModel.CurvePoints, a text form, and 256-entry lookup tables. CurveChannel is a point-based
 * tone curve smoothed into cubic beziers. ChannelCurve is a set of five level values with a gamma.
 * A chart edits the channel objects in fractions, getState/extract turn them into thousandths, and
 * toColorMap rebuilds a channel of the right kind from each state to produce the red, green and
 * blue tables the colour filter applies. The text form is written by format and read back by
 * parse.
 */
package app.curve;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import app.model.CurveModel;
import logging.Logger;

/**
 * The channels behind the colour charts and their states. A state holds four channels in
 * thousandths; as text the channels are separated by ';' and their numbers by ','.
 */
public abstract class CurveMapper {

	/**
	 * Fractions are stored as integer thousandths, so 0.25 becomes 250 and 250 reads back as 0.25.
	 */
	private static final int SCALE = 1000;
	/**
	 * Samples taken along each bezier segment when building a lookup table; more samples give
	 * finer interpolation.
	 */
	private static final int STEPS = 64;

	/**
	 * A tone curve through its points, in fractions of the chart (y grows downward). Each segment
	 * is a cubic bezier whose control points commit recomputes from the neighbouring points.
	 */
	public static final class CurveChannel {
		/**
		 * The curve's points; left and right hold one pair of bezier control points per segment,
		 * so they are one shorter.
		 */
		private final PointF[] points;
		private final PointF[] left;
		private final PointF[] right;

		/**
		 * Needs count >= 1; with count 1 there are no segments. The new curve starts on the
		 * straight default line, with its control points already computed.
		 */
		public CurveChannel(int count) {
			points = new PointF[count];
			left = new PointF[count - 1];
			right = new PointF[count - 1];
			for (int c = 0; c < count; c++) {
				points[c] = new PointF();
				if (c < count - 1) {
					left[c] = new PointF();
					right[c] = new PointF();
				}
			}
			reset();
		}

		public PointF[] getPoints() {
			return points;
		}

		public PointF[] getLeftControls() {
			return left;
		}

		public PointF[] getRightControls() {
			return right;
		}

		/**
		 * Derives the control points with the Catmull-Rom to bezier rule, moving one sixth of the
		 * neighbour difference away from each end. With the five default points, segment 0 gets
		 * left = (0 + 0.25/6, 1 - 0.25/6). Call it after any point moves, or the drawn and sampled
		 * curve keep the old shape.
		 */
		public void commit() {
			final int n = points.length;
			for (int c = 0; c < n - 1; c++) {
				// At the ends the missing neighbour is replaced by the end point itself, so the
				// curve leaves the first and last point without overshooting.
				PointF p0 = points[Math.max(c - 1, 0)];
				PointF p1 = points[c];
				PointF p2 = points[c + 1];
				PointF p3 = points[Math.min(c + 2, n - 1)];
				left[c].set(p1.x + (p2.x - p0.x) / 6, p1.y + (p2.y - p0.y) / 6);
				right[c].set(p2.x - (p3.x - p1.x) / 6, p2.y - (p3.y - p1.y) / 6);
			}
		}

		// The straight line from black at the bottom left to white at the top right.
		public void reset() {
			for (int c = 0; c < points.length; c++) {
				resetPoint(c);
			}
			commit();
		}

		/**
		 * Places point index evenly on x and mirrors it on y. With 5 points, index 1 goes to
		 * (0.25, 0.75), because y is measured downward.
		 */
		private void resetPoint(int index) {
			float x = index / (float) (points.length - 1);
			points[index].set(x, 1 - x);
		}

		/**
		 * Interleaves x and y for each point. The default five points give
		 * 0,1000,250,750,500,500,750,250,1000,0.
		 */
		public int[] getState() {
			int[] state = new int[points.length * 2];
			for (int c = 0; c < points.length; c++) {
				state[c * 2] = Math.round(points[c].x * SCALE);
				state[c * 2 + 1] = Math.round(points[c].y * SCALE);
			}
			return state;
		}

		/**
		 * The state needs at least two numbers per point; extra numbers are ignored and fewer
		 * throw ArrayIndexOutOfBoundsException.
		 */
		private void setState(int[] state) {
			for (int c = 0; c < points.length; c++) {
				points[c].set(state[c * 2] / (float) SCALE, state[c * 2 + 1] / (float) SCALE);
			}
			commit();
		}

		// Samples each bezier segment and gives each entry of a 256-entry lookup table the value
		// between the two samples on either side of its input.
		private int[] toTable() {
			// A value of -1 marks entries that no sample has reached yet; fillGaps replaces them.
			int[] table = new int[256];
			Arrays.fill(table, -1);
			// Output is flipped so that the top of the chart (y = 0) maps to 255.
			float fromX = points[0].x * 255;
			float fromY = (1 - points[0].y) * 255;
			for (int c = 0; c < points.length - 1; c++) {
				for (int s = 0; s <= STEPS; s++) {
					float t = s / (float) STEPS;
					float u = 1 - t;
					float x = u * u * u * points[c].x + 3 * u * u * t * left[c].x + 3 * u * t * t * right[c].x + t * t * t * points[c + 1].x;
					float y = u * u * u * points[c].y + 3 * u * u * t * left[c].y + 3 * u * t * t * right[c].y + t * t * t * points[c + 1].y;
					x *= 255;
					y = (1 - y) * 255;
					// Fills the whole input values between the previous sample and this one,
					// interpolating linearly along the chord. If the curve doubles back so that x
					// is not past fromX, the entry takes y. The range is cut to 0..255.
					for (int v = Math.max((int) Math.ceil(fromX), 0); v <= Math.min(x, 255); v++) {
						table[v] = clamp(Math.round(x > fromX ? fromY + (y - fromY) * (v - fromX) / (x - fromX) : y));
					}
					fromX = x;
					fromY = y;
				}
			}
			// Input values before the first point's x or after the last point's x get the nearest
			// filled value.
			return fillGaps(table);
		}
	}

	/**
	 * The five level values, as fractions: 0 input black, 1 midtone, 2 input white, 3 output
	 * black, 4 output white.
	 */
	public static final class ChannelCurve {
		private static final float[] DEFAULTS = {0, 0.5f, 1, 0, 1};
		private final float[] values = DEFAULTS.clone();

		public float[] getValues() {
			return values;
		}

		public void setValue(int index, float value) {
			values[index] = value;
		}

		/**
		 * Returns the five values in thousandths, so the defaults give 0,500,1000,0,1000.
		 */
		public int[] getPoints() {
			int[] state = new int[values.length];
			for (int c = 0; c < values.length; c++) {
				state[c] = Math.round(values[c] * SCALE);
			}
			return state;
		}

		private void setPoints(int[] state) {
			for (int c = 0; c < values.length; c++) {
				values[c] = state[c] / (float) SCALE;
			}
		}

		// The midtone shows its gamma, the others their value from 0 to 255.
		public String getLabel(int index) {
			if (index == 1) {
				return String.format(Locale.US, "%.2f", gamma());
			}
			return String.valueOf(Math.round(values[index] * 255));
		}

		public void reset() {
			System.arraycopy(DEFAULTS, 0, values, 0, values.length);
		}

		// The gamma that maps the midtone's place between black and white to half brightness.
		private float gamma() {
			// t is the midtone's place between input black and white, and the divisor never goes
			// below 0.001. With black 0, white 1 and midtone 0.25, t = 0.25 and the gamma is log
			// 0.25 / log 0.5 = 2.
			float t = (values[1] - values[0]) / Math.max(values[2] - values[0], 0.001f);
			// Keeps t inside 0.01..0.99 so the logarithm stays finite and the gamma stays
			// positive.
			t = Math.min(Math.max(t, 0.01f), 0.99f);
			return (float) (Math.log(t) / Math.log(0.5));
		}

		private int[] toTable() {
			int[] table = new int[256];
			final float gamma = gamma();
			for (int v = 0; v < 256; v++) {
				// Rescales the input value so that input black maps to 0 and input white to 1.
				// Values outside are clamped.
				float in = (v / 255f - values[0]) / Math.max(values[2] - values[0], 0.001f);
				in = Math.min(Math.max(in, 0), 1);
				// Raising to 1/gamma sends the midtone to half brightness. With gamma 2, an input
				// of 0.25 gives 0.5, which is then stretched between output black and white.
				float out = values[3] + (values[4] - values[3]) * (float) Math.pow(in, 1 / gamma);
				table[v] = clamp(Math.round(out * 255));
			}
			return table;
		}
	}

	public static int getDefaultPointCount() {
		return 5;
	}

	/**
	 * points must hold at least as many channels as there are curves, each long enough for its
	 * curve's point count.
	 */
	public static void applyState(CurveChannel[] channels, CurveModel.CurvePoints points) {
		for (int c = 0; c < channels.length; c++) {
			channels[c].setState(points.values[c]);
		}
	}

	public static CurveModel.CurvePoints getState(CurveChannel[] channels) {
		int[][] states = new int[channels.length][];
		for (int c = 0; c < channels.length; c++) {
			states[c] = channels[c].getState();
		}
		return new CurveModel.CurvePoints(states);
	}

	public static String toStateString(CurveChannel[] channels) {
		return format(getState(channels).values);
	}

	/**
	 * Puts one point back on the straight default line. False for an index outside the curves or
	 * the curve's points.
	 */
	public static boolean resetPoint(CurveChannel[] channels, int curveIndex, int pointIndex) {
		// The curve's other points stay as they are; commit then recomputes the control points of
		// the segments around the moved point.
		if (curveIndex < 0 || curveIndex >= channels.length) return false;
		CurveChannel channel = channels[curveIndex];
		if (pointIndex < 0 || pointIndex >= channel.points.length) return false;
		channel.resetPoint(pointIndex);
		channel.commit();
		return true;
	}

	public static byte[] serialize(CurveChannel[] channels) {
		return toStateString(channels).getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * When the Uri cannot be read the channels are left unchanged.
	 */
	public static void loadFromUri(CurveChannel[] channels, Context context, Uri uri) {
		String text = read(context, uri);
		if (text != null) {
			loadFromString(channels, text);
		}
	}

	/**
	 * Malformed numbers throw NumberFormatException from parse, and too few channels or numbers
	 * throw ArrayIndexOutOfBoundsException; nothing here catches them.
	 */
	public static void loadFromString(CurveChannel[] channels, String stateString) {
		applyState(channels, new CurveModel.CurvePoints(parse(stateString)));
	}

	public static byte[] toBytes(ChannelCurve[] channels) {
		return format(extract(channels).values).getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Level counterpart of loadFromUri; an unreadable Uri leaves the channels unchanged.
	 */
	public static void load(ChannelCurve[] channels, Context context, Uri uri) {
		String text = read(context, uri);
		if (text != null) {
			apply(channels, new CurveModel.CurvePoints(parse(text)));
		}
	}

	public static void apply(ChannelCurve[] channels, CurveModel.CurvePoints points) {
		for (int c = 0; c < channels.length; c++) {
			channels[c].setPoints(points.values[c]);
		}
	}

	public static CurveModel.CurvePoints extract(ChannelCurve[] channels) {
		int[][] states = new int[channels.length][];
		for (int c = 0; c < channels.length; c++) {
			states[c] = channels[c].getPoints();
		}
		return new CurveModel.CurvePoints(states);
	}

	/**
	 * The red, green and blue lookup tables of either chart's state: each colour channel's table
	 * followed by the table of channel 3, which applies to all three.
	 */
	public static int[][] toColorMap(CurveModel.CurvePoints points) {
		// Picks the channel kind from the state's length. Exactly five numbers mean a level
		// channel; any other length is read as x,y pairs. The default 5-point curve has 10
		// numbers, so it is never mistaken for levels. points must hold at least four channels.
		int[][] tables = new int[4][];
		for (int c = 0; c < 4; c++) {
			int[] state = points.values[c];
			if (state.length == ChannelCurve.DEFAULTS.length) {
				ChannelCurve channel = new ChannelCurve();
				channel.setPoints(state);
				tables[c] = channel.toTable();
			} else {
				CurveChannel channel = new CurveChannel(state.length / 2);
				channel.setState(state);
				tables[c] = channel.toTable();
			}
		}
		int[][] map = new int[3][256];
		for (int c = 0; c < 3; c++) {
			for (int v = 0; v < 256; v++) {
				// The colour table is applied first and the master table of channel 3 second. If
				// red maps 100 to 120 and channel 3 maps 120 to 130, red 100 ends as 130.
				map[c][v] = tables[3][tables[c][v]];
			}
		}
		return map;
	}

	private static int clamp(int value) {
		return Math.min(Math.max(value, 0), 255);
	}

	// Entries no sample reached take the value before them, or the first value at the start.
	private static int[] fillGaps(int[] table) {
		// The forward pass copies the last filled value forward. The backward pass fills any
		// leading -1 entries with the first filled value, because last then holds the lowest
		// filled entry. A table with no filled entry stays all -1.
		int last = -1;
		for (int v = 0; v < 256; v++) {
			if (table[v] < 0) {
				table[v] = last;
			} else {
				last = table[v];
			}
		}
		for (int v = 255; v >= 0; v--) {
			if (table[v] < 0) {
				table[v] = last;
			} else {
				last = table[v];
			}
		}
		return table;
	}

	private static String format(int[][] states) {
		StringBuilder text = new StringBuilder();
		for (int c = 0; c < states.length; c++) {
			if (c > 0) text.append(';');
			for (int i = 0; i < states[c].length; i++) {
				if (i > 0) text.append(',');
				text.append(states[c][i]);
			}
		}
		return text.toString();
	}

	private static int[][] parse(String text) {
		// The inverse of format. Spaces around the whole text and around each number are allowed,
		// and channels can differ in length.
		String[] channels = text.trim().split(";");
		int[][] states = new int[channels.length][];
		for (int c = 0; c < channels.length; c++) {
			String[] numbers = channels[c].split(",");
			states[c] = new int[numbers.length];
			for (int i = 0; i < numbers.length; i++) {
				states[c][i] = Integer.parseInt(numbers[i].trim());
			}
		}
		return states;
	}

	// Null when the Uri cannot be read; the failure is logged.
	private static String read(Context context, Uri uri) {
		// Reads the whole stream as UTF-8 text in 4096-byte chunks, stopping when read returns 0
		// or less.
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException | RuntimeException e) {
			Logger.logError(e);
			return null;
		}
	}
}
