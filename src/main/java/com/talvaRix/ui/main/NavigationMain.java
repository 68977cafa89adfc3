/*
 * Sets up the shared ImageFetcher, with a quarter of the heap as memory cache, then fills the
 * navigation list and shows the grid screen on a fresh start. A tap on a row hides the list and
 * either pops the whole back stack to the grid or opens a screen on the back stack. Screens report
 * themselves through settingActionBar, which decides what the home button does. They update the
 * favorites row through setCounterItemDownloads.
 */
package com.talvaRix.ui.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galdeno.human.anatomy.system.R;
import com.gray.anatomy.bitmap.util.ImageCache.ImageCacheParams;
import com.gray.anatomy.bitmap.util.ImageFetcher;
import com.talvaRix.data.DataManager;
import com.talvaRix.screen.FavoritesScreen;
import com.talvaRix.screen.ScreenAbout;
import com.talvaRix.screen.ScreenMoreApp;
import com.talvaRix.screen.SystemAnatomyScreen;
import com.talvaRix.utils.FragmentController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The launcher activity: holds the screens' container and the navigation list (Anatomy System,
 * About, More App, Favorites), and owns the action bar the screens set.
 */
public class NavigationMain extends FragmentActivity {

	private static final String IMAGE_CACHE_DIR = "human_thumbs";
	private ImageFetcher mImageFetcher;
	private ListView navigationList;
	private String[] navigationItems;
	private List<String> navigationRows;
	private ArrayAdapter<String> navigationAdapter;
	/**
	 * True while the grid is shown; only settingActionBar sets it.
	 */
	private boolean onGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation_main);
		ImageCacheParams cacheParams = new ImageCacheParams(this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.25f);
		mImageFetcher = new ImageFetcher(this);
		// Must be ready before any screen's adapter calls loadImage through getmImageFetcher.
		mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);

		navigationItems = getResources().getStringArray(R.array.navigation_items);
		// A modifiable copy, so setCounterItemDownloads can change a row's text while
		// navigationItems keeps the plain titles.
		navigationRows = new ArrayList<String>(Arrays.asList(navigationItems));
		navigationAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, navigationRows);
		navigationList = (ListView) findViewById(R.id.navigation_list);
		navigationList.setAdapter(navigationAdapter);
		navigationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list hides before every navigation, row 0 included.
				navigationList.setVisibility(View.GONE);
				switch (position) {
				case 0:
					// Pops every entry; the grid added in onCreate is not on the back stack, so it
					// stays.
					getSupportFragmentManager().popBackStack(null,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
					break;
				case 1:
					openScreen(new ScreenAbout());
					break;
				case 2:
					openScreen(new ScreenMoreApp());
					break;
				case 3:
					openScreen(new FavoritesScreen());
					break;
				}
			}
		});
		// Row 3 is Favorites, counted from stored data at every creation.
		setCounterItemDownloads(3, new DataManager(this).countFavorites());

		// After re-creation the fragment manager restores the shown screen, so the grid is added
		// only on a fresh start.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, new SystemAnatomyScreen()).commit();
		}
	}

	private void openScreen(Fragment fragment) {
		// The tag is the class's toString form, the same form that settingActionBar compares with.
		FragmentController.replaceAddToBackStackUsingAnim(this,
				fragment.getClass().toString(), fragment);
	}

	public ImageFetcher getmImageFetcher() {
		return mImageFetcher;
	}

	public void setTitleActionBar(String title) {
		getActionBar().setTitle(title);
	}

	public void setSubtitleActionBar(String subtitle) {
		getActionBar().setSubtitle(subtitle);
	}

	public String getSubTitle() {
		return getActionBar().getSubtitle().toString();
	}

	/**
	 * Called by each screen's onResume with its class name: every screen but the grid shows the
	 * Up arrow; on the grid the home button shows or hides the navigation instead.
	 */
	public void settingActionBar(String screen) {
		// Class.toString gives "class " plus the full name, so callers must pass that form to be
		// seen as the grid.
		onGrid = screen.equals(SystemAnatomyScreen.class.toString());
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(!onGrid);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != android.R.id.home)
			return super.onOptionsItemSelected(item);
		if (onGrid) {
			navigationList.setVisibility(navigationList.getVisibility() == View.VISIBLE
					? View.GONE : View.VISIBLE);
		} else {
			// Off the grid, home pops one entry, as Back does.
			getSupportFragmentManager().popBackStack();
		}
		return true;
	}

	/** Shows count beside the title of navigation row. */
	public void setCounterItemDownloads(int row, int count) {
		// Built from the plain title each time, so repeated calls don't pile up counts: row 3 with
		// 2 gives "Favorites (2)".
		navigationRows.set(row, navigationItems[row] + " (" + count + ")");
		navigationAdapter.notifyDataSetChanged();
	}

	public void showMoreApp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do you want to see more apps?");
		builder.setCancelable(true);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				openScreen(new ScreenMoreApp());
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
