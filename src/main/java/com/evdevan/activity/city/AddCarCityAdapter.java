/*
 * List adapter that shows one city name per row from the list it was given, keeping that same list
 * reference and reusing recycled rows.
 */
package com.evdevan.activity.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevan.R;

import java.util.List;

/**
 * 可选城市名列表
 */
public class AddCarCityAdapter extends BaseAdapter {

	private List<String> mList;
	private LayoutInflater mLayoutInflater;

	public AddCarCityAdapter(Context context, List<String> list) {
		mList = list;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// The item is the city name string itself.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent with attachToRoot false, so the row keeps its layout params
			// and the list attaches it.
			convertView = mLayoutInflater.inflate(R.layout.item_add_car_city, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_add_car_city_name)).setText(mList.get(position));
		return convertView;
	}
}
