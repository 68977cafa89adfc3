/*
 * Static helpers shared app-wide: a flag passed between screens, an API level check and a count of
 * items marked favorite.
 */
package com.talvaRix.utils;

import android.os.Build;

import com.talvaRix.model.AnatomyItem;

import java.util.List;

public class Utils {

	/** Set once a system's list has been shown; the grid then offers more apps. */
	public static boolean showMoreApp = false;

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static int countFavorites(List<AnatomyItem> items) {
		int count = 0;
		for (AnatomyItem item : items) {
			if (item.isFavorites())
				count++;
		}
		return count;
	}
}
