/*
 * Frame layout that paints a panel shape behind its children. A fixed outline, parsed once from an
 * SVG path and shrunk to roughly unit size, is stretched to the view's width and height on each
 * size change, then drawn with a blurred shadow, a translucent vertical gradient and a thin
 * stroke.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.PaintUtils;
import com.brivonix.vega.android.util.SvgHelper;
import com.brivonix.vega.android.util.ViewUtil;

public class MainPanelLayout extends FrameLayout {
	
	private static Path PATH;
	
	static {
		PATH = SvgHelper.parseSVGPath(
				"m -2.5,-3.5 0,137.375 328,0 c 124.88577,0 141.28523,6.0644 155.25,29.03125 C 495.02866,140.0836 510.74207,133.875 635.5,133.875 l 329.5,0 0,-137.375 z");
		Matrix m = new Matrix();
		// Shrinks the raw path coordinates to about 0..1 on both axes, so onSizeChanged can scale
		// the path directly by width and height.
		m.postScale(0.0010405828f, 0.005882353f);
		PATH.transform(m);
	}
	
	private int width;
	private int height;
	private Paint gradient;
	private Paint shadow;
	private Paint stroke;
	private Path scaledPath;
	
	public MainPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewUtil.setLayerTypeSoft(this);
		// FrameLayout skips onDraw by default; this turns drawing on so the panel is painted.
		setWillNotDraw(false);
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldW, int oldH) {
		width = w;
		height = h;
		
		Matrix matrix = new Matrix();
		matrix.postScale(width, height);
		
		scaledPath = new Path();
		// Transforms into a new path, leaving the shared static PATH unscaled for other instances
		// and later resizes.
		PATH.transform(matrix, scaledPath);
		
		gradient = PaintUtils.linGradient(
				0, 0, 0, height,
				new int[] { 0x88000000, 0x88ac6b33 }, new float[] { 0.36f, 1f });
		
		shadow = PaintUtils.outerBlur(0xff000000, height/20f);
		
		stroke = PaintUtils.stroke(0x88ac6b33, CommonHelpers.dtpf(0.3f));
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Null until the first size change.
		if (scaledPath != null) {
			canvas.drawPath(scaledPath, shadow);
			canvas.drawPath(scaledPath, gradient);
			canvas.drawPath(scaledPath, stroke);
		}
	}
	
}
