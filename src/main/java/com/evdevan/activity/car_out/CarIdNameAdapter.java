/*
 * Grid adapter that shows one province abbreviation per cell from the array it was given and
 * reuses cells that the grid hands back.
 */
package com.evdevan.activity.car_out;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevan.R;

/**
 * 车牌省份简称的九宫格
 */
public class CarIdNameAdapter extends BaseAdapter {

	private String[] mNames;
	private LayoutInflater mLayoutInflater;

	public CarIdNameAdapter(Context context, String[] names) {
		mNames = names;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null array gives an empty grid.
		return mNames != null ? mNames.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// The item is the abbreviation string itself.
		return mNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent with attachToRoot false, so the cell keeps its layout params
			// and the grid attaches it.
			convertView = mLayoutInflater.inflate(R.layout.item_car_id_name, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_car_id_name_text)).setText(mNames[position]);
		return convertView;
	}
}
