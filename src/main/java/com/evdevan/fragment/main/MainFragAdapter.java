/*
 * Shows each string of a list as one text row; a null list counts as empty, so no rows appear.
 */
package com.evdevan.fragment.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevan.R;

import java.util.List;

/**
 * 首页列表（文字行）；列表为空时不显示任何行
 */
public class MainFragAdapter extends BaseAdapter {

	private List<String> mList;
	private LayoutInflater mLayoutInflater;

	public MainFragAdapter(Context context, List<String> list) {
		mList = list;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list asks for no positions and getItem and getView
		// are not reached.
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
		// Reuses a recycled row, but its TextView is looked up again on every bind since no holder
		// is kept.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_main_frag, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_main_frag_text)).setText(mList.get(position));
		return convertView;
	}
}
