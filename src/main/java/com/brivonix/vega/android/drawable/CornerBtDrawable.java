/*
 * Configures a FlatBtDrawable with equal spacing on all sides and a corner radius chosen by screen
 * size group, and reports padding that keeps content clear of the rounded corners. The constructor
 * only sets params; drawing is left to the superclass.
 */
package com.brivonix.vega.android.drawable;

import android.graphics.Rect;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.ScreenSizeGroup;

public class CornerBtDrawable extends FlatBtDrawable {
	public static final Logger L = LoggerFactory.createLogger(BigBtDrawable.class);
	public static final int CRIMSON = 0xFF660000;

	public CornerBtDrawable(int themeColor) {
		this(themeColor, 1.f);
	}
	
	public CornerBtDrawable(int themeColor, float scale) {
		super(themeColor, scale);
		final ScreenSizeGroup ssg = CommonHelpers.getScreenSizeGroup();
		// Spacing is 7.5 in every group; the radius is 3.5 times a factor of 1.3 (SMALL), 1.7
		// (default), 2.0 (LARGE) or 2.2 (XLARGE), all times scale.
		switch (ssg) {
		case SMALL:
			params.topSp = CommonHelpers.dtpf(7.5f) * scale;
			params.bottomSp = CommonHelpers.dtpf(7.5f) * scale;
			params.sideSp = CommonHelpers.dtpf(7.5f) * scale;
			params.radius = CommonHelpers.dtpf(3.5f) * scale * 1.3f;
			break;
			
		case LARGE:
			params.topSp = CommonHelpers.dtpf(7.5f) * scale;
			params.bottomSp = CommonHelpers.dtpf(7.5f) * scale;
			params.sideSp = CommonHelpers.dtpf(7.5f) * scale;
			params.radius = CommonHelpers.dtpf(3.5f) * scale * 2.f;
			break;
			
		case XLARGE:
			params.topSp = CommonHelpers.dtpf(7.5f) * scale;
			params.bottomSp = CommonHelpers.dtpf(7.5f) * scale;
			params.sideSp = CommonHelpers.dtpf(7.5f) * scale;
			params.radius = CommonHelpers.dtpf(3.5f) * scale * 2.2f;
			break;
			
		default:
			params.topSp = CommonHelpers.dtpf(7.5f) * scale;
			params.bottomSp = CommonHelpers.dtpf(7.5f) * scale;
			params.sideSp = CommonHelpers.dtpf(7.5f) * scale;
			params.radius = CommonHelpers.dtpf(3.5f) * scale * 1.7f;
			break;
		}
	}

	@Override
	public boolean getPadding(Rect p) {
		// Each side is its spacing plus 1.2 radii, rounded to nearest by adding 0.5 before the
		// cast; spacing 7.5 and radius 5.95 give 7.5 + 7.14 + 0.5 = 15.14, so 15.
		p.top = (int) (params.topSp + params.radius * 1.2 + 0.5);
		p.bottom = (int) (params.bottomSp + params.radius * 1.2 + 0.5);
		p.left = (int) (params.sideSp + params.radius * 1.2 + 0.5);
		p.right = (int) (params.sideSp + params.radius * 1.2 + 0.5);
		return true;
	}
}
