/*
 * Swaps the screen in content_frame with a fade, both on entering and on popping back.
 */
package com.talvaRix.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galdeno.human.anatomy.system.R;

public class FragmentController {

	/**
	 * Shows fragment in place of the current screen, animated, and puts the change on the back
	 * stack under tag so that Back returns to the screen before.
	 */
	public static void replaceAddToBackStackUsingAnim(FragmentActivity activity,
			String tag, Fragment fragment) {
		// The last two animations play when this entry is popped; the replaced screen stays on the
		// back stack to return to.
		activity.getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
						android.R.anim.fade_in, android.R.anim.fade_out)
				.replace(R.id.content_frame, fragment).addToBackStack(tag).commit();
	}
}
