/*
 * Shows a grid of anatomy systems; tapping one opens a MainListDrugsScreen for that system and may
 * first show an interstitial ad. onCreate builds the grid, its adapter, the ad and both listeners
 * only when containerView is empty, so a kept view keeps its wiring. The shared ImageFetcher comes
 * from the activity, and the scroll listener pauses it during flings on older platforms. onResume
 * sets the action bar and can show the more-app screen once per instance.
 */
package com.talvaRix.screen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galdeno.human.anatomy.system.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.gray.anatomy.bitmap.util.ImageFetcher;
import com.talvaRix.adapter.GridSystemAdapter;
import com.talvaRix.ui.main.FragmentDrugs;
import com.talvaRix.ui.main.NavigationMain;
import com.talvaRix.utils.FragmentController;
import com.talvaRix.utils.Utils;

public class SystemAnatomyScreen  extends FragmentDrugs{

	private NavigationMain mContext;
	private ImageFetcher mImageFetcher;
	private boolean isFirstShow;
	/**
	 * Counts grid taps that open a list. An ad is tried on taps 1, 4, 7 and so on.
	 */
	private int count = 0;

	SharedPreferences sharedpreferences;
	private GridView gridView;
	InterstitialAd mInterstitialAd;
	GridSystemAdapter adapter;
	
	  
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        mContext =  (NavigationMain)getActivity();
		sharedpreferences = mContext.getSharedPreferences("human_anatomy", Context.MODE_PRIVATE);
		mImageFetcher = mContext.getmImageFetcher();
		inflater =(LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		if ( containerView == null) {
			containerView =inflater.inflate(R.layout.grid_anatomy_system, null);
			// The first ad is requested here, and the listener requests a new one each time an ad
			// is closed.
			mInterstitialAd = new InterstitialAd(mContext);
			mInterstitialAd.setAdUnitId(mContext.getResources().getString(R.string.full_ad_unit_id));
			requestNewInterstitial();
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					requestNewInterstitial();
				}
				@Override
				public void onAdLoaded() {
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
				}
			});
			gridView = (GridView) containerView.findViewById(R.id.gridview);
			adapter = new GridSystemAdapter(mContext);
			gridView.setAdapter(adapter);
			gridView .setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
					Bundle localBundle = new Bundle();
					// Grid positions map to list types offset by 8: position 0 opens type 8, and
					// position 3 opens type 11.
					localBundle.putInt("type", position +8);
					localBundle.putString("name", ((GridSystemAdapter.Item)adapter.getItem(position)).name);
					MainListDrugsScreen listScreen = new MainListDrugsScreen();
					listScreen.setArguments(localBundle);
					// The ad is shown, if one has loaded, before the list screen is put in place.
					if(count % 3 ==0)
		            if(mInterstitialAd.isLoaded())
		            	mInterstitialAd.show();
					FragmentController.replaceAddToBackStackUsingAnim(mContext, SystemAnatomyScreen.class.toString(), listScreen);
					count++;
				}
			});
			gridView .setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView absListView, int scrollState) {
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
							// Before Honeycomb pause image loading on scroll to help with performance
							if (!Utils.hasHoneycomb()) {
								mImageFetcher.setPauseWork(true);
							}
						} else {
							// Any state other than a fling, including idle and touch scrolling,
							// lets image loading go on.
							mImageFetcher.setPauseWork(false);
						}
					}
					@Override
					public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}
			});
			
		}
		
	}  
	
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}
	
	@Override
	public void onPause() {
        super.onPause();  
    }  
	
	 @Override
	 public void onResume() {
	  super.onResume();
	  mContext.settingActionBar(SystemAnatomyScreen.class.toString());
	  mContext.setSubtitleActionBar("Anatomy System");
	  mContext.setTitleActionBar(mContext.getResources().getString(R.string.app_name_title));
		// isFirstShow belongs to this instance, so the more-app screen shows only on the first
		// resume when Utils.showMoreApp is set, and not on later returns from the list.
		if (Utils.showMoreApp && !isFirstShow) {
			mContext.showMoreApp();
			isFirstShow = true;
		}
	 }
}
