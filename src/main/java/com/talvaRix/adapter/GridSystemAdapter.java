/*
 * Builds one cell per name in system_names, pairing name i with IMAGES[i]. Each cell gets its
 * text, and its image comes as an 80 dp square thumbnail with 12 dp corners through the activity's
 * shared ImageFetcher. Cells are recycled through convertView, and the fetcher's view tag keeps a
 * recycled cell from showing an older image.
 */
package com.talvaRix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdeno.human.anatomy.system.R;
import com.talvaRix.ui.main.NavigationMain;
import com.talvaRix.utils.BitmapUltil;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell per anatomy system; cell p is the system of type p + 8.
 */
public class GridSystemAdapter extends BaseAdapter {

	/**
	 * Must follow the order of system_names and have at least as many entries.
	 */
	private static final int[] IMAGES = { R.drawable.skeletal_system,
			R.drawable.muscular_system, R.drawable.nervous_system,
			R.drawable.cardiovascular_system, R.drawable.digestive_system,
			R.drawable.position_system };

	private NavigationMain mContext;
	private List<Item> items = new ArrayList<Item>();
	private int size;

	public GridSystemAdapter(NavigationMain context) {
		mContext = context;
		String[] names = context.getResources().getStringArray(R.array.system_names);
		for (int i = 0; i < names.length; i++) {
			items.add(new Item(names[i], IMAGES[i]));
		}
		// Thumbnail side in pixels, worked out once: 160 at density 2.
		size = BitmapUltil.pxFromDp(mContext, 80);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_system_item,
					parent, false);
		}
		Item item = items.get(position);
		((TextView) convertView.findViewById(R.id.systemName)).setText(item.name);
		mContext.getmImageFetcher().loadImage(item.image,
				(ImageView) convertView.findViewById(R.id.systemImage), size, size,
				BitmapUltil.pxFromDp(mContext, 12));
		return convertView;
	}

	public static class Item {
		public final String name;
		public final int image;

		Item(String name, int image) {
			this.name = name;
			this.image = image;
		}
	}
}
