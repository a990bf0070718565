/*
 * Small text helpers: a blank-string test and compact number formatting. shortNumber picks the
 * largest of thousand, million or billion that the value reaches and divides by it. It prints at
 * most one decimal and appends a suffix: the matching T.t string resource when resources are
 * given, or a plain K, M or B otherwise.
 */
package com.brivonix.vega.android.util;

import android.content.res.Resources;

import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.facebook.android.R;

public class StringUtils {
	public static final int K = 1000, M = K * K, B = M * K;
	public static final float INSIGNIFICANT_VALUE = .00001f;
	public static boolean isEmpty( String string ) {
		return string == null || string.trim().length() == 0;
	}

	public static String shortNumber( Number number ) {
		return shortNumber( VegaApplication.getInstance().getResources(), number );
	}
	public static String shortNumber( Resources resources, Number number ) {
		// Null gives "0", and values below 1000, including negatives, are printed unchanged; e.g.
		// 2,500,000 picks M.
		return number == null ? "0" : number.longValue() >= B ? shortNumber( resources, number, B ) : number.longValue() >= M ? shortNumber( resources, number, M ) : number.longValue() >= K ? shortNumber( resources, number, K ) : number.toString();
	}
	private static String shortNumber( Resources resources, Number number, int level ) {
		double kCount = ( (double) number.longValue() ) / level;
		// Above 10 units the value is rounded to a whole number, e.g. 25,400 gives 25.4 and then
		// 25.
		if( kCount > 10 ) {
			kCount = Math.round( kCount );
		}
		// A fractional part under 0.00001 prints as an integer, e.g. 2,000,000 gives "2".
		// Otherwise one decimal is printed in the default locale, e.g. 1,500 gives "1.5".
		String result = INSIGNIFICANT_VALUE > kCount - (long) kCount ? String.format( "%1$d", (long) kCount ) : String.format( "%1$.1f", kCount );
		if (resources != null) {
			switch (level) {
			case K: result += T.t(R.string.K); break;
			case M: result += T.t(R.string.M); break;
			case B: result += T.t(R.string.B); break;
			}
		} else {
			switch(level) {
			case K: result += "K"; break;
			case M: result += "M"; break;
			case B: result += "B"; break;
			}
		}
		return result;
	}
}
