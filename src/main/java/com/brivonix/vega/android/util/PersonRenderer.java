/*
 * Loads a person outline and its size from a raw properties resource once, when the class
 * initialises, and builds the shared paints used to draw it. The path is scaled to unit width, so
 * the stroke and gradient values below are fractions of the figure's width.
 */
package com.brivonix.vega.android.util;

import android.graphics.Paint;
import android.graphics.Path;

import com.brivonix.vega.android.VegaApplication;
import com.facebook.android.R;

import java.io.InputStream;
import java.util.Properties;

public class PersonRenderer {
	
	private static float WIDTH;
	private static float HEIGHT;
	private static float HEIGHT_TO_WIDTH;

	public static final Path PERSON;
	
	public static final Paint DEFAULT_BG;
	public static final Paint DEFAULT_CONTOUR;
	public static final Paint DEFAULT_FILL;
	
	static {
		try {
			// Needs the application instance to exist before this class is first touched.
			InputStream personGfxIn = VegaApplication.getInstance().getResources().openRawResource(R.raw.person_gfx);
			Properties personGfx = new Properties();
			personGfx.load(personGfxIn);
			personGfxIn.close();

			WIDTH = Float.parseFloat(personGfx.getProperty("WIDTH"));
			HEIGHT = Float.parseFloat(personGfx.getProperty("HEIGHT"));
			HEIGHT_TO_WIDTH = HEIGHT / WIDTH;
			
			// Scaling by 1 / WIDTH makes the figure one unit wide: a WIDTH of 200 gives a factor
			// of 0.005.
			PERSON = SvgHelper.loadPath(personGfx, "PERSON", 0, 0, 1f / WIDTH);

			DEFAULT_BG = PaintUtils.solid(0x80ffffff);
			DEFAULT_CONTOUR = PaintUtils.stroke(0xffaf590f, 0.01f);
			DEFAULT_FILL = PaintUtils.radGradient(
					0.5f, 
					0.5f, 
					0.4f, 
					0xffac6b33, 
					0xff342925, 
					PathUtils.scaleMatrix(0.75f, 1));
		} catch (Exception e) {
			// Any load or parse failure makes class initialisation fail, so every later use of
			// this class fails too.
			throw new RuntimeException(e);
		}
		
	}
}
