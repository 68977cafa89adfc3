/*
 * Shows the static about layout. It is inflated once in onCreate, when the inherited containerView
 * is still null. onResume sets the action bar for this screen with the subtitle "About".
 */
package com.talvaRix.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.galdeno.human.anatomy.system.R;
import com.talvaRix.ui.main.FragmentDrugs;
import com.talvaRix.ui.main.NavigationMain;

public class ScreenAbout extends FragmentDrugs {

	private NavigationMain mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = (NavigationMain) getActivity();
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// On later onCreate calls with a view already built, the same view is kept.
		if (containerView == null) {
			startView();
		}
	}

	public void startView() {
		containerView = inflater.inflate(R.layout.about, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		mContext.settingActionBar(ScreenAbout.class.toString());
		mContext.setSubtitleActionBar("About");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
