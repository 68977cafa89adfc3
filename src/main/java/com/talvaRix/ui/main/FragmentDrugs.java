/*
 * Lets a screen return one kept view from every onCreateView. The view is first detached from any
 * parent it still has, because a view that has a parent can't be added to another container.
 */
package com.talvaRix.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of every screen. A screen builds containerView once in onCreate; onCreateView hands that
 * same view back, so a screen that returns from the back stack shows the view it kept.
 */
public class FragmentDrugs extends Fragment {

	protected LayoutInflater inflater;
	protected View containerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The kept view may still hang in the container it was shown in before.
		if (containerView != null && containerView.getParent() != null) {
			((ViewGroup) containerView.getParent()).removeView(containerView);
		}
		// Null until a subclass builds it, and then the fragment has no view.
		return containerView;
	}
}
