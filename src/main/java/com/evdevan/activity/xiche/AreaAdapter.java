/*
 * Fills the area filter list from area entities, one row per area name, and colours at most one
 * row as selected; setmMap records the chosen position and getView reads it when each row is
 * bound.
 */
package com.evdevan.activity.xiche;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.modle.TProvCityAreaEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地区筛选弹窗的列表，选中的一行高亮
 */
public class AreaAdapter extends BaseAdapter {

	private Context mContext;
	private List<TProvCityAreaEntity> mList;
	private LayoutInflater mLayoutInflater;
	/**
	 * Maps a row position to its selected flag; setmMap keeps a single entry, so only one row is
	 * highlighted at a time.
	 */
	private Map<Integer, Boolean> mMap;

	public AreaAdapter(Context context, List<TProvCityAreaEntity> list) {
		mContext = context;
		mList = list;
		mMap = new HashMap<Integer, Boolean>();
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_area, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.item_area_name);
		name.setText(mList.get(position).getAreaname());
		// Boolean.TRUE.equals treats a missing entry (null) as not selected, so unmarked rows get
		// the normal colour.
		if (Boolean.TRUE.equals(mMap.get(position))) {
			name.setTextColor(mContext.getResources().getColor(R.color.login_code_text));
		} else {
			name.setTextColor(mContext.getResources().getColor(R.color.title_text));
		}
		return convertView;
	}

	// 标记选中的一行
	public void setmMap(int position) {
		// Clearing first drops the previous selection; the new colour shows once rows are bound
		// again through getView.
		mMap.clear();
		mMap.put(position, true);
	}
}
