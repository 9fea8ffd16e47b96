/*
 * List adapter that shows each PoiList's name and detailed address. It reads from the same list it
 * was given, so the owner's in-place changes appear after notifyDataSetChanged. Rows are recycled
 * through a view holder stored in each row's tag.
 */
package com.evdevan.activity.bdmap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.modle.PoiList;

import java.util.ArrayList;

/**
 * 地图下方的地点列表：名称和详细地址
 */
public class BaiDuMapadapter extends BaseAdapter {
	private Context mContext;
	// 调用方会清空、重填这个 list 再刷新，所以只保存引用
	private ArrayList<PoiList> mList;
	private LayoutInflater mLayoutInflater;

	public BaiDuMapadapter(Context context, ArrayList<PoiList> list) {
		this.mContext = context;
		this.mList = list;
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay stable across refills.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodler hodler;
		if (convertView == null) {
			hodler = new Hodler();
			// Inflated with a null parent, so layout params declared on the row's root are
			// dropped.
			convertView = mLayoutInflater.inflate(R.layout.item_bdmap_poi, null);
			hodler.name_tv = (TextView) convertView.findViewById(R.id.bdmap_poi_name);
			hodler.addr_tv = (TextView) convertView.findViewById(R.id.bdmap_poi_addr);
			convertView.setTag(hodler);
		} else {
			// A recycled row reuses its holder instead of searching its views again.
			hodler = (Hodler) convertView.getTag();
		}
		PoiList poiList = mList.get(position);
		hodler.name_tv.setText(poiList.jzname);
		hodler.addr_tv.setText(poiList.xxaddres);
		return convertView;
	}

	/**
	 * Holds the two text views of one row.
	 */
	class Hodler {
		TextView name_tv, addr_tv;
	}
}
