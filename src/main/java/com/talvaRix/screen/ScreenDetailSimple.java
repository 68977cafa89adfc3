/*
 * Shows one anatomy item's text and zoomable picture and lets the user step through a list of
 * items with Next and Prev buttons. onCreate reads the item id and list type from the arguments,
 * loads the item and the list through DataManager, and builds the view with startView unless one
 * already exists. Both button handlers share currentPosition, which findPosition fills in on the
 * first press, and pressCount, which decides when an interstitial ad is shown. A new ad starts
 * loading each time one is closed, and DataManager is closed in onDestroy.
 */
package com.talvaRix.screen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdeno.human.anatomy.system.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.talvaRix.data.DataManager;
import com.talvaRix.model.AnatomyItem;
import com.talvaRix.ui.main.FragmentDrugs;
import com.talvaRix.ui.main.NavigationMain;
import com.talvaRix.widget.TouchImageView;

import java.util.List;

public class ScreenDetailSimple extends FragmentDrugs {

	private NavigationMain mContext;
	private TextView  txtDetail;
	private Button imgNext,imgPrev;
	/**
	 * The value -1 means the index of item in mainList is not known yet; the first button press
	 * looks it up.
	 */
	private int currentPosition =-1;
	private DataManager dataManager;
	private TouchImageView img;
	private List<AnatomyItem> mainList;
	SharedPreferences sharedpreferences;
	private int id;
	InterstitialAd mInterstitialAd;
	AnatomyItem item = null;
	private boolean isFirst = false;

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the shown item and position across configuration changes;
        // onAttach builds its view again on the new activity.
        setRetainInstance(true);
        
		mContext =  (NavigationMain)getActivity();
		sharedpreferences = mContext.getSharedPreferences("human_anatomy", Context.MODE_PRIVATE);
		inflater =(LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		dataManager = new DataManager(mContext.getApplicationContext());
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
		Bundle bundle = getArguments();
		if (bundle != null){
			 id = bundle.getInt("id");
			 mContext.setSubtitleActionBar("Detail "+bundle.getString("name"));
			 mContext.setTitleActionBar(bundle.getString("tittle"));
			 item = dataManager.getDetail(id);
			 
			 // Activity.runOnUiThread runs the task at once when it is called on the UI thread, as
			 // onCreate is, so mainList is filled before startView runs. Type 0 selects the
			 // favorites list, and any other type selects that category.
			 mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (bundle.getInt("type")==0) {
							mainList = dataManager.getAllNameDiseasesFavorites();
					}else{
						mainList = dataManager.getAllNameDiseases(bundle.getInt("type"));
					}
					
				}
			});
			
		}
			if ( containerView == null) {
				startView();
	        }	
    }

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}
	
	public void startView(){
		containerView =inflater.inflate(R.layout.detail_simple, null);
		txtDetail = (TextView) containerView.findViewById(R.id.detail);
		img = (TouchImageView) containerView.findViewById(R.id.img);
		if (item!=null) {
			txtDetail.setText(item.getDetail());
			// getIdentifier turns the item's image name into a drawable id in this package, and
			// gives 0 for a name it doesn't know.
			int id =mContext.getResources().getIdentifier(item.getImage(), "drawable", mContext.getPackageName());
			
			img.setImageResource(id);
		}
		imgNext = (Button) containerView.findViewById(R.id.next);
		imgNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// If the current item is not in mainList, currentPosition stays -1 and the press
				// does nothing.
				if(currentPosition == -1){
					currentPosition = findPosition(item.getId());
				}
				if(currentPosition != -1){
					// At the last index the position doesn't move and the same item is shown
					// again. Example: with 4 items and the current one at index 2, Next moves to
					// 3, the subtitle reads Detail Figures 4, and the next button gets the next
					// drawable.
					if (currentPosition<mainList.size()-1) {
						if (mainList!=null && mainList.size()>0) {
							currentPosition++;
						}
					}
					item = mainList.get(currentPosition);
					if (item!=null) {
						txtDetail.setText(item.getDetail());
						
						int id =mContext.getResources().getIdentifier(item.getImage(), "drawable", mContext.getPackageName());
						// Zoom is reset before the new bitmap goes in, with a 3x upper limit, so
						// zoom from the earlier picture isn't carried over.
						Bitmap bMap = BitmapFactory.decodeResource(getResources(), id);
						img.resetZoom();
						img.setMaxZoom(3f);
						img.setImageBitmap(bMap);
						mContext.setSubtitleActionBar("Detail Figures "+(currentPosition+1));
					}
					
					if (currentPosition == mainList.size()-1) {
						imgNext.setBackgroundResource(R.drawable.next);
					}
					if (currentPosition>0) {
						imgPrev.setBackgroundResource(R.drawable.prev);
					}
					
					// pressCount counts presses of both buttons together. An ad shows on presses 1,
					// 6, 11 and so on, and only if one has finished loading.
					if(pressCount % 5 ==0)
					{
			            if(mInterstitialAd.isLoaded())
			            	mInterstitialAd.show();
					}
					pressCount++;
				}
			}
		});
		imgPrev = (Button) containerView.findViewById(R.id.prev);
		imgPrev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(currentPosition == -1){
					currentPosition = findPosition(item.getId());
				}
				if(currentPosition != -1){
					if (currentPosition>0) {
						if (mainList!=null && mainList.size()>0) {
							currentPosition--;
						}
					}
					item = mainList.get(currentPosition);
					
					if (item!=null) {
						txtDetail.setText(item.getDetail());
						
						int id =mContext.getResources().getIdentifier(item.getImage(), "drawable", mContext.getPackageName());
						Bitmap bMap = BitmapFactory.decodeResource(getResources(), id);
						img.resetZoom();
						img.setMaxZoom(3f);
						img.setImageBitmap(bMap);
						mContext.setSubtitleActionBar("Detail Figures "+(currentPosition+1));
					}
					
					// At index 0 prev goes back to prev_button, and at any index before the end
					// next goes back to nextbutton.
					if (currentPosition==0) {
						imgPrev.setBackgroundResource(R.drawable.prev_button);
					}
					if (currentPosition<mainList.size()-1) {
						imgNext.setBackgroundResource(R.drawable.nextbutton);
					}
					if(pressCount % 5 ==0)
					{
			            if(mInterstitialAd.isLoaded())
			            	mInterstitialAd.show();
					}
					
					pressCount++;
				}
			}
		});
	}
	
	/**
	 * It is an instance field of a retained fragment, so the count survives a rotation.
	 */
	private int pressCount =0;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// After a rotation the retained instance comes to the new activity: the kept view and
		// mContext belong to the destroyed one, so both are built again on the new activity.
		if (containerView != null) {
			mContext = (NavigationMain) activity;
			inflater = activity.getLayoutInflater();
			startView();
		}
	}
	
    /**
     * Returns a new ARGB_8888 bitmap: src is drawn with alpha value on a fully transparent canvas,
     * so value runs from 0 (invisible) to 255 (unchanged), and 128 gives about half opacity. src
     * itself is not changed.
     */
    public Bitmap makeTransparent(Bitmap src, int value) {
    	  int width = src.getWidth();
    	  int height = src.getHeight();
    	  Bitmap transBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    	  Canvas canvas = new Canvas(transBitmap);
    	  canvas.drawARGB(0, 0, 0, 0);
    	  Paint paint = new Paint();
    	  paint.setAlpha(value);
    	  canvas.drawBitmap(src, 0, 0, paint);
    	  return transBitmap;
    	}    
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	 @Override
	 public void onResume() {
	  super.onResume();
	  mContext.settingActionBar(ScreenDetailSimple.class.toString());
	 }
	 
	 @Override
	 public void onPause() {
	  super.onPause();
	 }

	 @Override
	 public void onDestroy() {
	  super.onDestroy();
	  // A retained instance is not destroyed on rotation, so the DataManager opened in onCreate is
	  // closed only when the fragment really goes away.
	  dataManager.close();
	 }
	 
	 /**
	  * Linear search that returns the index of the first entry with itemId, or -1 when mainList is
	  * null, empty or has no match.
	  */
	 public int findPosition(int itemId){
		if (mainList!=null && mainList.size()>0) {
			for (int i = 0; i < mainList.size(); i++) {
				if (mainList.get(i).getId() ==itemId) {
					return i;
				}
			}
		}
		return -1;
	 }
	 
	 public void showDialog(){
	 }
}
