/*
 * Shows the fixed more_app layout, inflated once in onCreate and kept in containerView. On each
 * resume it marks itself as the current screen and sets the action bar subtitle.
 */
package com.talvaRix.screen;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.galdeno.human.anatomy.system.R;
import com.talvaRix.ui.main.FragmentDrugs;
import com.talvaRix.ui.main.NavigationMain;

public class ScreenMoreApp extends FragmentDrugs{

	private NavigationMain mContext;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		mContext =  (NavigationMain)getActivity();
		inflater =(LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// A view that is already held is reused instead of being inflated again.
		if ( containerView == null) {
			startView();
        }	
    }
	
	public void startView(){
		containerView =inflater.inflate(R.layout.more_app, null);
	}
	
	 @Override
	 public void onResume() {
	  super.onResume();
	  mContext.settingActionBar(ScreenMoreApp.class.toString());
	  mContext.setSubtitleActionBar("More App");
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
