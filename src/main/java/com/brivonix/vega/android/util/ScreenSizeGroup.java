/*
 * Maps an Android screen-layout value to a size group by comparing its size bits with each group's
 * mask.
 */
package com.brivonix.vega.android.util;

import android.content.res.Configuration;

public enum ScreenSizeGroup {

	SMALL(Configuration.SCREENLAYOUT_SIZE_SMALL), 
	NORMAL(Configuration.SCREENLAYOUT_SIZE_NORMAL), 
	LARGE(Configuration.SCREENLAYOUT_SIZE_LARGE), 
	XLARGE(0);
	
	/**
	 * Checks SMALL, NORMAL and LARGE against the masked size bits. Any other value, including 0,
	 * falls through to XLARGE.
	 */
	public static ScreenSizeGroup valueBy(int screenType) {
        // Match the size bits of the screen layout
		for (ScreenSizeGroup group : values()) {
			if ((screenType & Configuration.SCREENLAYOUT_SIZE_MASK) == group.getMask()) {
				return group;
			}
		}
		return XLARGE;
	}
	
	private final int mask;
	
	private ScreenSizeGroup(int mask) {
		this.mask = mask;
	}
	
	public int getMask() {
		return mask;
	}
	
}
