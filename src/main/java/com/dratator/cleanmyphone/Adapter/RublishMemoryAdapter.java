/*
 * Binds a list of scanned cache entries to two-line rows, with the app label over its cache size.
 * It also acts as its own item-click listener and opens the system app details screen for the
 * tapped entry. It keeps the caller's list by reference and row positions index straight into it,
 * so the caller changes that list and then calls notifyDataSetChanged.
 */
package com.dratator.cleanmyphone.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratator.cleanmyphone.bean.CacheListItem;

import java.util.List;

/**
 * Rows of the apps with cache junk (label and size); a tapped row opens that app's details screen.
 */
public class RublishMemoryAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private Context mContext;
	private List<CacheListItem> mList;

	public RublishMemoryAdapter(Context context, List<CacheListItem> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CacheListItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the simple_list_item_2 layout, so the layout is inflated
		// only when no row is passed in.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		CacheListItem item = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.applicationName);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(Formatter.formatShortFileSize(mContext, item.cacheSize));
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position must match the list as it is displayed; the package URI picks whose details
		// screen opens.
		mContext.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + getItem(position).packageName)));
	}
}
