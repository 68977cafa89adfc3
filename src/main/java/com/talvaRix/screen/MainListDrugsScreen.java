/*
 * Shows every item of one type, taking the type and a subtitle from the fragment arguments "type"
 * and "name". onCreate reads the arguments and builds the database helper and the image fetcher,
 * then startView queries the list once and wires the adapter, the click handler and the scroll
 * handler. A tap opens ScreenDetailSimple with the item id, a 1-based label, the current subtitle
 * and the type. onResume picks the action bar title from the type number. onPause and onResume
 * toggle the fetcher's work, and onDestroy closes the helper and the cache.
 */
package com.talvaRix.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.galdeno.human.anatomy.system.R;
import com.gray.anatomy.bitmap.util.ImageCache.ImageCacheParams;
import com.gray.anatomy.bitmap.util.ImageFetcher;
import com.talvaRix.adapter.DrugsAdapter;
import com.talvaRix.data.DataManager;
import com.talvaRix.model.AnatomyItem;
import com.talvaRix.ui.main.FragmentDrugs;
import com.talvaRix.ui.main.NavigationMain;
import com.talvaRix.utils.FragmentController;
import com.talvaRix.utils.Utils;

import java.util.List;

public class MainListDrugsScreen extends FragmentDrugs {

	private ListView listview;
	DrugsAdapter adapter;
	List<AnatomyItem> mainList;
	private DataManager myDataBase;
	private NavigationMain mContext;
	private String name;
	private int type;
	private final static String IMAGE_CACHE_DIR = "human_thumbs";
	private ImageFetcher mImageFetcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = (NavigationMain) getActivity();
		myDataBase = new DataManager(mContext);
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Bundle bundle = this.getArguments();
		// Sets a static flag shared through Utils, not state of this fragment.
		Utils.showMoreApp = true;
		// Without arguments, type stays 0 and name stays null, so the list shows type 0 and the
		// subtitle is set to null.
		if (bundle != null) {
			type = bundle.getInt("type");
			name = bundle.getString("name");
		}
		ImageCacheParams cacheParams = new ImageCacheParams(mContext,
				IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.25f);
		mImageFetcher = new ImageFetcher(mContext);
		mImageFetcher
				.addImageCache(mContext.getSupportFragmentManager(), cacheParams);

		if (containerView == null) {
			startView();
		}
	}

	public void startView() {
		containerView = inflater.inflate(R.layout.main_list_item, null);
		// Loaded once per view build; a type with no rows gives an empty list.
		mainList = myDataBase.getAllNameDiseases(type);
		
		adapter = new DrugsAdapter(mContext, R.layout.main_item, mainList,
				myDataBase, mImageFetcher);

		if (adapter != null) {
			listview = (ListView) containerView.findViewById(R.id.listview);
			listview.setFastScrollEnabled(true);
			listview.setAdapter(adapter);

			listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView arg0, View arg1,
						int position, long arg3) {
					AnatomyItem objectDisease = mainList.get(position);
					if (objectDisease != null) {
						Bundle bundle = new Bundle();
						bundle.putInt("id", objectDisease.getId());
						// The label follows list position, not the item id; position 4 gives
						// "Figures 5".
						bundle.putString("name", "Figures " + (position + 1));
						bundle.putString("tittle", mContext.getSubTitle());
						// Passes the type on so the detail screen receives the same type as this
						// list.
						bundle.putInt("type", type);
						ScreenDetailSimple fragmentDetail = new ScreenDetailSimple();
						fragmentDetail.setArguments(bundle);
						FragmentController.replaceAddToBackStackUsingAnim(
								mContext, MainListDrugsScreen.class.toString(),
								fragmentDetail);
					}

				}
			});
			listview.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView,
						int scrollState) {
					// Pause image loading while the list is flinging on old devices
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
						if (!Utils.hasHoneycomb()) {
							mImageFetcher.setPauseWork(true);
						}
					} else {
						mImageFetcher.setPauseWork(false);
					}
				}

				@Override
				public void onScroll(AbsListView absListView,
						int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {

				}
			});

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		mContext.settingActionBar(MainListDrugsScreen.class.toString());
		mContext.setSubtitleActionBar(name);
		// Types below 13 get the anatomy title: type 12 shows "Anatomy System", type 13 shows
		// "Position System".
		if (type < 13)
			mContext.setTitleActionBar("Anatomy System");
		else
			mContext.setTitleActionBar("Position System");
		mImageFetcher.setExitTasksEarly(false);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Asks for the options menu to be shown while this fragment is active.
		setHasOptionsMenu(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		myDataBase.close();
		mImageFetcher.closeCache();
	}

	/**
	 * Returns the list the adapter shows; it is null until startView has run.
	 */
	public List<AnatomyItem> getListData() {
		return mainList;
	}

}
