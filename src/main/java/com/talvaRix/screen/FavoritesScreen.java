/*
 * Shows a list of the items whose favorites flag is 1, with thumbnails loaded through an
 * ImageFetcher cached under "human_thumbs". onCreate builds the database helper and the fetcher
 * before startView, because the adapter needs both. Tapping a row opens ScreenDetailSimple on the
 * back stack with the item's id and labels. The pause and resume callbacks switch the fetcher's
 * work on and off, and onDestroy closes the helper and the image cache.
 */
package com.talvaRix.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.galdeno.human.anatomy.system.R;
import com.gray.anatomy.bitmap.util.ImageCache.ImageCacheParams;
import com.gray.anatomy.bitmap.util.ImageFetcher;
import com.talvaRix.adapter.DrugsAdapterFavorites;
import com.talvaRix.data.DataManager;
import com.talvaRix.model.AnatomyItem;
import com.talvaRix.ui.main.FragmentDrugs;
import com.talvaRix.ui.main.NavigationMain;
import com.talvaRix.utils.FragmentController;

import java.util.List;

public class FavoritesScreen extends FragmentDrugs {

	private ListView lstSimple;
	/**
	 * Same list object handed to the adapter; the click handler indexes it by list position.
	 */
	List<AnatomyItem> listData;
	private DataManager myDataBase;
	private final static String IMAGE_CACHE_DIR = "human_thumbs";
	private ImageFetcher mImageFetcher;
	private NavigationMain mContext;
	private DrugsAdapterFavorites adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = (NavigationMain) getActivity();

		myDataBase = new DataManager(mContext);
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageCacheParams cacheParams = new ImageCacheParams(mContext,
				IMAGE_CACHE_DIR);

		cacheParams.setMemCacheSizePercent(0.25f);
		mImageFetcher = new ImageFetcher(mContext);
		mImageFetcher
				.addImageCache(mContext.getSupportFragmentManager(), cacheParams);
		// containerView is inherited, so the layout and list are built only the first time
		// onCreate runs for this instance.
		if (containerView == null) {
			startView();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mContext.settingActionBar(FavoritesScreen.class.toString());
		mContext.setSubtitleActionBar("Favorite Figures");
		mContext.setTitleActionBar("Gray's Anatomy");
		mImageFetcher.setExitTasksEarly(false);
		// Only redraws the same list; the favorites are not queried again here.
		adapter.notifyDataSetChanged();
	}

	public void startView() {
		containerView = inflater.inflate(R.layout.simple_data_list, null);
		lstSimple = (ListView) containerView.findViewById(R.id.listview_simple);
		// Queried once per view build; getAllNameDiseasesFavorites returns an empty list, not
		// null, when nothing is a favorite.
		listData = myDataBase.getAllNameDiseasesFavorites();
		if (listData != null) {
			adapter = new DrugsAdapterFavorites(mContext, R.layout.main_item,
					listData, myDataBase, mImageFetcher);

			lstSimple.setAdapter(adapter);
			lstSimple.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long id) {
					AnatomyItem objectDisease = listData.get(position);
					if (objectDisease != null) {
						Bundle bundle = new Bundle();
						bundle.putInt("id", objectDisease.getId());
						// The label is 1-based, so position 0 becomes "Figures 1". The key
						// "tittle" is spelled as the detail screen must read it.
						bundle.putString("name", "Figures " + (position + 1));
						bundle.putString("tittle", "Favorites Figures");
						ScreenDetailSimple fragmentDetail = new ScreenDetailSimple();
						fragmentDetail.setArguments(bundle);
						FragmentController.replaceAddToBackStackUsingAnim(
								mContext, FavoritesScreen.class.toString(),
								fragmentDetail);
					}

				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		myDataBase.close();
		mImageFetcher.closeCache();
	}

	@Override
	public void onPause() {
		super.onPause();
		// On pause, loading is unpaused but pending tasks are told to exit early, and the cache is
		// flushed. onResume clears the exit-early flag again.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

}
