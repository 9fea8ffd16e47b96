/*
 * Binds a list of SortModel rows to city list items and implements SectionIndexer over the first
 * character of each row's sort letters. getView asks getSectionForPosition for a row's letter and
 * getPositionForSection for the row where that letter first appears. Only the row at that first
 * position shows the letter header. The list is used as passed in, so callers must keep rows
 * grouped by letter for each header to appear once.
 */
package com.evdevan.activity.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evdevan.R;

import java.util.List;

/**
 * 城市列表，每个字母第一次出现的行上显示该字母
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Held by reference, not copied, so changes the caller makes show after notifyDataSetChanged.
	 */
	private List<SortModel> mList;
	private LayoutInflater mLayoutInflater;

	public SortAdapter(Context context, List<SortModel> list) {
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
			convertView = mLayoutInflater.inflate(R.layout.item_city_sort, parent, false);
			holder.letter = (TextView) convertView.findViewById(R.id.item_city_sort_letter);
			holder.name = (TextView) convertView.findViewById(R.id.item_city_sort_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Example: with letters A, A, B, row 1 maps to section 65, whose first row is 0, so its
		// header is hidden; row 2 maps to 66, first found at row 2, so its header shows.
		SortModel sm = mList.get(position);
		// 该字母的第一行显示分组字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(sm.getSortLetters());
		} else {
			holder.letter.setVisibility(View.GONE);
		}
		holder.name.setText(sm.getName());
		return convertView;
	}

	class Holder {
		TextView letter, name;
	}

	// 某行的分组字母
	@Override
	public int getSectionForPosition(int position) {
		// Returns the char code, e.g. "B" gives 66; an empty sort letter string throws
		// StringIndexOutOfBoundsException.
		return mList.get(position).getSortLetters().charAt(0);
	}

	// 某字母第一次出现的行，没有则 -1
	@Override
	public int getPositionForSection(int section) {
		// A linear scan, so each getView call costs time in proportion to the list size.
		for (int i = 0; i < getCount(); i++) {
			if (mList.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
