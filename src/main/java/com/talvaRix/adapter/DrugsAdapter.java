/*
 * Binds a list of AnatomyItem objects to list rows, showing a numbered title, the item's detail
 * text, a thumbnail loaded through the ImageFetcher and a favorite icon. Row views are reused
 * through a Holder stored as the view tag. Tapping the icon opens a yes/no dialog. Confirming
 * posts work that updates the icon, the item's flag and DataManager, then passes DataManager's new
 * favorites count to NavigationMain. The search-mode flag is only stored and returned.
 */
package com.talvaRix.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import java.util.List;

/**
 * Module Adapter for drug list, set data for each row in list
 */

public class DrugsAdapter extends ArrayAdapter<AnatomyItem> {
	List<AnatomyItem> dataList;
	private DataManager dataManager;
	private boolean inSearchMode = false;
	private int resource;
	private NavigationMain mContext;
	private ImageFetcher mImageFet;
	private int size;

	public DrugsAdapter(NavigationMain _context, int _resource,
			List<AnatomyItem> _items, DataManager dataManager,
			ImageFetcher imageFet) {
		super(_context, _resource, _items);
		resource = _resource;
		mContext = _context;
		this.dataManager = dataManager;
		this.dataList = _items;
		this.mImageFet = imageFet;
		// Thumbnail edge in pixels, computed once from 80dp and used for both width and height on
		// every bind.
		size = BitmapUltil.pxFromDp(mContext, 80);
	}

	/**
	 * Looks up both name views inside infoRowContainer and writes the item's detail into them;
	 * position is not read.
	 */
	public void populateDataForRow(View parentView, AnatomyItem item, int position) {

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
	 * A new row is inflated from the constructor's layout resource and its child views are cached
	 * in a Holder tag. A recycled row reuses that Holder, so every view state below must be set
	 * for each position, or values from the previous item stay visible.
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

		// The title is 1-based: position 0 shows "Figures 1".
		holder.name.setText("Figures "+String.valueOf(position+1));
		holder.summary.setText(itemDrug.getDetail());
		// The item's image string is resolved as a drawable name in this app's package;
		// getIdentifier returns 0 when no drawable has that name.
		int imageResource = mContext.getResources().getIdentifier(
				itemDrug.getImage(), "drawable", mContext.getPackageName());
		// When no fetcher was supplied, no image is requested.
		if (mImageFet != null)
			mImageFet.loadImage(imageResource, holder.imgView, size, size,
					BitmapUltil.pxFromDp(mContext, 12));
		
		// check favorites
		if (itemDrug.isFavorites()) {
			// The icon is set from the item's flag on each bind because a recycled row still shows
			// the previous item's icon.
			holder.imgViewFav.setImageResource(R.drawable.favorite_active);
		} else{
			holder.imgViewFav.setImageResource(R.drawable.favorite);
		}
		// set favorites
		final Holder holder1 = holder;
		// The listener is replaced on each bind so it captures this position's item; holder1 is a
		// final copy that the inner classes can reach.
		holder.imgViewFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is read at click time, so the dialog offers whichever change fits the
				// item's current state.
				if (itemDrug.isFavorites()) {
					// Lets Create Alert
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setMessage("Do you want unlike this figures");
					builder.setCancelable(true);
					builder.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// The update is posted to a Handler on the current thread's
									// looper, so it runs after this dialog callback returns.
									new Handler().post(new Runnable() {
										@Override
										public void run() {
											holder1.imgViewFav
													.setImageResource(R.drawable.favorite);
											itemDrug.setFavorites(false);
											dataManager.updateFavorites(
													itemDrug.getId(), false);
											// The count is read from DataManager after
											// updateFavorites, so it already includes this change.
											mContext.setCounterItemDownloads(
													3, dataManager.countFavorites());
										}
									});
									dialog.cancel();
									dialog.dismiss();
								}
							});
					// "No" only closes the dialog; no flag or stored value changes.
					builder.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									dialog.dismiss();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					// Lets Create Alert
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setMessage("Do you want like this figures");
					builder.setCancelable(true);
					builder.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									new Handler().post(new Runnable() {
										@Override
										public void run() {
											holder1.imgViewFav
													.setImageResource(R.drawable.favorite_active);
											itemDrug.setFavorites(true);
											dataManager.updateFavorites(
													itemDrug.getId(), true);
											mContext.setCounterItemDownloads(
													3, dataManager.countFavorites());
										}
									});
									dialog.cancel();
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									dialog.dismiss();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
		// Text colours are reset to black on every bind.
		holder.name.setTextColor(mContext.getResources().getColor(
				R.color.black));
		holder.summary.setTextColor(mContext.getResources().getColor(
				R.color.black));

		return mView;
	}

	/**
	 * No method here reads this flag; it is only stored and returned.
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
