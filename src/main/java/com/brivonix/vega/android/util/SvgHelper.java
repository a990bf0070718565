/*
 * Turns an SVG path string using the commands M, L, H, V, C and Z, in either case, into an android
 * Path. State walks the string one command per nextCommand call, reads its numbers and resolves
 * relative ones against the current point it keeps, so parseSVGPath only passes absolute points to
 * Path. loadPath takes the string and an optional offset from Properties, then shifts and scales
 * the parsed path.
 */
package com.brivonix.vega.android.util;

import android.graphics.Matrix;
import android.graphics.Path;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

import java.util.Properties;

/**
 * Helper class for reading SVG Path data
 */
public class SvgHelper {

	public static final Logger L = LoggerFactory.createLogger(SvgHelper.class);

	/**
	 * Parse SVG Path object using simple commands
	 * @param pathSpec <code>d</code> path specification string
	 * @param result Path handle to store the path
	 */
	public static void parseSVGPath(String pathSpec, Path result) {
		// Parsing ends at the end of the string, or when a number comes before any command letter,
		// since the command is then unset and nextCommand returns false.
		State state = new State(pathSpec);
		while (state.nextCommand()) {
			switch (state.command) {
			case 'M':
			case 'm':
				result.moveTo(state.x1, state.y1);
				break;
			case 'L':
			case 'l':
				result.lineTo(state.x1, state.y1);
				break;
			// For H and V, State keeps the other axis of the current point in x1/y1, giving a
			// horizontal or vertical line.
			case 'V':
			case 'v':
				result.lineTo(state.x1, state.y1);
				break;
			case 'H':
			case 'h':
				result.lineTo(state.x1, state.y1);
				break;
			case 'C':
			case 'c':
				result.cubicTo(state.x1, state.y1, state.x2, state.y2, state.x3, state.y3);
				break;
			case 'Z':
			case 'z':
				result.close();
				break;
			}
		}
	}

    /**
     * Maps each point p to (p + t) * scale because postScale follows postTranslate: with t = -50
     * and scale 0.02, a point at 100 lands on 1. The name.translate_x and name.translate_y keys
     * override the default offsets. If the name key is missing, State gets a null string and
     * throws NullPointerException.
     */
    public static Path loadPath(Properties gfx, String name, float defaultTx, float defaultTy, float scale) {
        Matrix to11Matrix = new Matrix();
        float tx = defaultTx;
        float ty = defaultTy;

        if (gfx.getProperty(name+".translate_x") != null) tx = Float.parseFloat(gfx.getProperty(name+".translate_x"));
        if (gfx.getProperty(name+".translate_y") != null) ty = Float.parseFloat(gfx.getProperty(name+".translate_y"));

        to11Matrix.postTranslate(tx, ty);
        to11Matrix.postScale(scale, scale);

        Path path = new Path();
        parseSVGPath(gfx.getProperty(name), path);
        path.transform(to11Matrix);
        return path;
    }

	/**
	 * Parse SVG Path object using simple commands
	 * @param pathSpec <code>d</code> path specification string
	 * @return constructed path object
	 * @see #parseSVGPath(String, Path)
	 */
	public static Path parseSVGPath(String pathSpec) {
		Path path = new Path();
		parseSVGPath(pathSpec, path);
		return path;
	}

	/**
	 * Holds the parse position idx, the current point endX/endY, and pathX/pathY, the start of the
	 * current subpath that Z returns to.
	 */
	private static class State {

		public char command;
		public float x1, y1, x2, y2, x3, y3;
		public float endX, endY;
		private float pathX, pathY;

		private int idx = 0;
		private String pathSpec;
		/**
		 * True at the start and after Z. The next move records its target as the new subpath
		 * start, and the next L, H or V records the current point.
		 */
		private boolean justClosed = true;
		private StringBuilder tmp = new StringBuilder();

		public State(String pathSpec) {
			super();
			this.pathSpec = pathSpec;
		}
		public boolean nextCommand() {
			if (idx < pathSpec.length()) {
				boolean found = false;
				while (idx < pathSpec.length()) {
					char c = pathSpec.charAt(idx);
					// A number where a letter is expected repeats the previous command and is not
					// consumed, and m/M become l/L, so "M 10 20 30 40" gives moveTo(10,20) then
					// lineTo(30,40).
					if ("+-0123456789.".indexOf(c) != -1) {
						if (command == 'm') command = 'l';
						else if (command == 'M') command = 'L';
						found = true;
						break;
					} else if ("MmLlHhVvZzCc".indexOf(c) != -1) {
						++idx;
						command = c;
						found = true;
						break;
					}
					++idx;
				}
				if (!found) return false;

				if (justClosed) {
					if ("LHVlhv".indexOf(command) != -1) {
						pathX = endX;
						pathY = endY;
						justClosed = false;
					}
				}

				switch (command) {
				case 'm':
					x1 = endX + nextFloat();
					y1 = endY + nextFloat();
					endX = x1;
					endY = y1;
					if (justClosed) {
						pathX = endX;
						pathY = endY;
						justClosed = false;
					}
					return true;
				case 'M':
					x1 = endX = nextFloat();
					y1 = endY = nextFloat();
					if (justClosed) {
						pathX = endX;
						pathY = endY;
						justClosed = false;
					}
					return true;
				case 'l':
					x1 = endX + nextFloat();
					y1 = endY + nextFloat();
					endX = x1;
					endY = y1;
					return true;
				case 'L':
					x1 = endX = nextFloat();
					y1 = endY = nextFloat();
					return true;
				case 'V':
					y1 = endY = nextFloat();
					x1 = endX;
					return true;
				case 'v':
					y1 = endY = endY + nextFloat();
					x1 = endX;
					return true;
				case 'h':
					x1 = endX = endX + nextFloat();
					y1 = endY;
					return true;
				case 'H':
					x1 = endX = nextFloat();
					y1 = endY;
					return true;
				// All three relative points use the same origin because endX/endY change only
				// afterwards: from (10,10), c 1 0 2 0 3 0 gives (11,10), (12,10) and (13,10).
				case 'c':
					x1 = endX + nextFloat();
					y1 = endY + nextFloat();
					x2 = endX + nextFloat();
					y2 = endY + nextFloat();
					x3 = endX + nextFloat();
					y3 = endY + nextFloat();
					endX = x3;
					endY = y3;
					return true;
				case 'C':
					x1 = nextFloat();
					y1 = nextFloat();
					x2 = nextFloat();
					y2 = nextFloat();
					x3 = nextFloat();
					y3 = nextFloat();
					endX = x3;
					endY = y3;
					return true;
				case 'z':
				case 'Z':
					endX = pathX;
					endY = pathY;
					justClosed = true;
					return true;
				}
				L.d("Unknown command: " + command);
			}
			return false;
		}
		/**
		 * Before a number, any character except a sign is skipped. A sign is kept only first or
		 * right after e/E, and any other non-digit ends the number. So "1-2" reads as 1 then -2,
		 * and "1e-3" as one value. An empty or unparsable token such as "1.2.3" gives 0, and the
		 * unparsable one is also logged.
		 */
		private float nextFloat() {
			float value = 0;
			tmp.setLength(0);
			while (idx < pathSpec.length()) {
				char c = pathSpec.charAt(idx);
				if ("0123456789eE.".indexOf(c) != -1) {
					tmp.append(c);
				} else if (tmp.length() == 0) {
					if ("+-".indexOf(c) != -1) tmp.append(c);
					else if ("\n\t ,".indexOf(c) != -1) {
						// do nothing
					}
				} else {
					if ("eE".indexOf(tmp.charAt(tmp.length()-1)) != -1 && "+-".indexOf(c) != -1) tmp.append(c);
					else break;
				}
				++idx;
			}
			if (tmp.length() != 0) {
				try {
					value = Float.parseFloat(tmp.toString());
				} catch (NumberFormatException e) {
					L.e("Malformed float literal: \"" + tmp + "\"", e);
				}
			}
			return value;
		}
	}
}
