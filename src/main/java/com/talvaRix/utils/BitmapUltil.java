/*
 * Converts dp to pixels by display density and drops the fraction: 12 dp at density 1.5 gives 18.
 */
package com.talvaRix.utils;

import android.content.Context;

public class BitmapUltil {

	/** dp in pixels at the display's density. */
	public static int pxFromDp(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}
}
