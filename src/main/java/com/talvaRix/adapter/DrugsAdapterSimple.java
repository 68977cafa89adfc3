/*
 * Adapts a plain list of AnatomyItem objects to rows from item_simple, each showing the item's
 * detail and a favorite icon. Rows reuse a Holder kept in the view tag. Tapping the icon flips the
 * item's favorite flag in memory and in DataManager, then passes NavigationMain a favorites count
 * computed from this list by Utils.
 */
package com.talvaRix.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdeno.human.anatomy.system.R;
import com.talvaRix.data.DataManager;
import com.talvaRix.model.AnatomyItem;
import com.talvaRix.ui.main.NavigationMain;
import com.talvaRix.utils.Utils;

import java.util.List;

/**
 * Module Adapter for drug list, set data for each row in list
 */

public class DrugsAdapterSimple extends BaseAdapter{
	private List<AnatomyItem> data;
	private NavigationMain mContext;
	private DataManager dataManager;

	public DrugsAdapterSimple(NavigationMain mContext, List<AnatomyItem> d, DataManager dataManager) {
		this.mContext = mContext;
		this.data = d;
		this.dataManager = dataManager;
	}

	@Override
	public int getCount() {
		// Count, item and id all read the same list; positions outside 0..size-1 make List.get
		// throw.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the item's own id, not its position.
		return data.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parentView) {

		Holder holder = null;
		// A new row is inflated through the system LayoutInflater and its views are cached; a
		// recycled row takes its Holder from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_simple, null);
			holder = new Holder();
			holder.txtNameDis = (TextView) convertView
					.findViewById(R.id.nameDis);
			holder.favorites = (ImageView) convertView
					.findViewById(R.id.favoriteIcon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final AnatomyItem item = data.get(position);
		
		holder.txtNameDis.setText(item.getDetail());

		// The icon is reset each bind since a recycled row keeps the previous item's icon.
		if (item.isFavorites()) {
			holder.favorites.setImageResource(R.drawable.favorite_active);
		} else {
			holder.favorites.setImageResource(R.drawable.favorite);
		}
		final Holder holder1 = holder;
		// The listener is replaced each bind so it acts on this position's item.
		holder.favorites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is checked at tap time and the opposite value is applied.
				if (item.isFavorites()) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							holder1.favorites
									.setImageResource(R.drawable.favorite);
							item.setFavorites(false);
							dataManager.updateFavorites(item.getId(), false);
							// The count is taken from data after the flag change, so it includes
							// this toggle.
							mContext.setCounterItemDownloads(
									3, Utils.countFavorites(data));
						}
					});
				} else {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							holder1.favorites
									.setImageResource(R.drawable.favorite_active);
							item.setFavorites(true);
							dataManager.updateFavorites(item.getId(), true);
							mContext.setCounterItemDownloads(
									3, Utils.countFavorites(data));
						}
					});
				}
			}
		});

		return convertView;
	}

	private class Holder {
		TextView txtNameDis;
		ImageView favorites;
	}
}
