/*
 * Binds AnatomyItem rows like DrugsAdapter: a numbered title, detail text, a fetched thumbnail and
 * a favorite icon, with views cached in a Holder tag. Tapping the icon toggles the favorite at
 * once, with no confirmation. The posted update changes the icon, the item's flag and DataManager,
 * then passes NavigationMain a count that Utils computes from this adapter's own list instead of
 * from DataManager.
 */
package com.talvaRix.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdeno.human.anatomy.system.R;
import com.gray.anatomy.bitmap.util.ImageFetcher;
import com.talvaRix.data.DataManager;
import com.talvaRix.model.AnatomyItem;
import com.talvaRix.ui.main.NavigationMain;
import com.talvaRix.utils.BitmapUltil;
import com.talvaRix.utils.Utils;

import java.util.List;

public class DrugsAdapterFavorites extends ArrayAdapter<AnatomyItem> {
	/**
	 * Holds the list reference passed to the constructor; the favorites count is computed from it,
	 * so it reflects the in-memory flags of these items.
	 */
	List<AnatomyItem> dataList;
	private DataManager dataManager;
	private boolean inSearchMode = false;
	private int resource;
	private NavigationMain mContext;
	private ImageFetcher mImageFet;
	private int size;

	public DrugsAdapterFavorites(NavigationMain _context, int _resource,
			List<AnatomyItem> _items, DataManager dataManager,
			ImageFetcher imageFet) {
		super(_context, _resource, _items);
		resource = _resource;
		mContext = _context;
		this.dataManager = dataManager;
		this.dataList = _items;
		this.mImageFet = imageFet;
		// Thumbnail edge in pixels, derived once from 80dp.
		size = BitmapUltil.pxFromDp(mContext, 80);
	}

	/**
	 * Writes the item's detail into both name views found under infoRowContainer; position is
	 * unused.
	 */
	public void populateDataForRow(View parentView,

	AnatomyItem item, int position) {

		// Get the correct rowView for the section...

		View infoRowContainer = parentView.findViewById(R.id.infoRowContainer);

		// ......... Find the views in the row ......... //

		TextView fullNameView = (TextView) infoRowContainer
				.findViewById(R.id.fullNameView);
		TextView nickNameView = (TextView) infoRowContainer
				.findViewById(R.id.nickNameView);

		// ......... Populate data for the row ......... //

		nickNameView.setText(item.getDetail());

		fullNameView.setText(item.getDetail());

	}

	/**
	 * A recycled row carries its Holder in the tag, so text, image and icon are all reassigned
	 * below for the current item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = convertView;
		Holder holder;
		final AnatomyItem itemDrug = getItem(position);
		if (mView == null) {
			mView = LayoutInflater.from(getContext()).inflate(resource, null);
			holder = new Holder();
			holder.name = (TextView) mView.findViewById(R.id.nickNameView);
			holder.summary = (TextView) mView.findViewById(R.id.fullNameView);
			holder.imgView = (ImageView) mView.findViewById(R.id.userImg);
			holder.imgViewFav = (ImageView) mView.findViewById(R.id.favoriteIcon);
			holder.moreInfo = (TextView) mView.findViewById(R.id.moreInfo);
			mView.setTag(holder);
		} else {
			holder = (Holder) mView.getTag();
		}

		// The title is 1-based, so position 4 shows "Figures 5".
		holder.name.setText("Figures "+String.valueOf(position+1));
		holder.summary.setText(itemDrug.getDetail());
		int imageResource = mContext.getResources().getIdentifier(
				itemDrug.getImage(), "drawable", mContext.getPackageName());
		// The image request is skipped when no fetcher was given.
		if (mImageFet != null)
			mImageFet.loadImage(imageResource, holder.imgView, size, size,
					BitmapUltil.pxFromDp(mContext, 12));
		
		// check favorites
		if (itemDrug.isFavorites()) {
			holder.imgViewFav.setImageResource(R.drawable.favorite_active);
		} else{
			holder.imgViewFav.setImageResource(R.drawable.favorite);
		}
		// set favorites
		final Holder holder1 = holder;
		// The listener is rebound per bind so it captures this position's item, not a previous one
		// on the same recycled view.
		holder.imgViewFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current flag is read at tap time and the opposite value is applied, with no
				// dialog.
				if (itemDrug.isFavorites()) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							holder1.imgViewFav
									.setImageResource(R.drawable.favorite);
							itemDrug.setFavorites(false);
							dataManager.updateFavorites(itemDrug.getId(), false);
							// The count runs after setFavorites, so it includes this toggle.
							mContext.setCounterItemDownloads(
									3, Utils.countFavorites(dataList));
						}
					});
				} else {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							holder1.imgViewFav
									.setImageResource(R.drawable.favorite_active);
							itemDrug.setFavorites(true);
							dataManager.updateFavorites(itemDrug.getId(), true);
							mContext.setCounterItemDownloads(
									3, Utils.countFavorites(dataList));
						}
					});
				}
			}
		});
		// Both texts are forced to black on every bind.
		holder.name.setTextColor(mContext.getResources().getColor(
				R.color.black));
		holder.summary.setTextColor(mContext.getResources().getColor(
				R.color.black));

		return mView;
	}

	/**
	 * Stored and returned only; getView ignores it.
	 */
	public boolean isInSearchMode() {
		return inSearchMode;
	}

	public void setInSearchMode(boolean inSearchMode) {
		this.inSearchMode = inSearchMode;
	}

	private class Holder {
		private TextView name;
		private TextView summary;
		private ImageView imgView;
		private ImageView imgViewFav;
		private TextView moreInfo;
	}

}
