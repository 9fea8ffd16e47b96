/*
 * Binds grid entries to cells that show an icon from a drawable resource id and a label, caching
 * each cell's views in a holder stored as the view tag.
 */
package com.evdevan.fragment.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.modle.MainGridTable;

import java.util.List;

/**
 * 首页九宫格：图标加文字
 */
public class MainGridAdapter extends BaseAdapter {

	private List<MainGridTable> mList;
	private LayoutInflater mLayoutInflater;

	public MainGridAdapter(Context context, List<MainGridTable> list) {
		mList = list;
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.item_main_grid, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.item_main_grid_img);
			holder.text = (TextView) convertView.findViewById(R.id.item_main_grid_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MainGridTable mgt = mList.get(position);
		// getImg is passed as a resource id, not a URL or bitmap.
		holder.img.setImageResource(mgt.getImg());
		holder.text.setText(mgt.getText());
		return convertView;
	}

	/**
	 * Created once per inflated cell; recycled cells read it back through getTag.
	 */
	class Holder {
		ImageView img;
		TextView text;
	}
}
