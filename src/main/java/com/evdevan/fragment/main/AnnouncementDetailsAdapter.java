/*
 * Binds a list of notices to rows showing title and content, keeping each row's views in a holder
 * so recycled rows skip the lookups.
 */
package com.evdevan.fragment.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.modle.NoticeEntity;

import java.util.List;

/**
 * 公告列表：标题和内容
 */
public class AnnouncementDetailsAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept, not copied; TouTiaoFragment refills it in place and then notifies
	 * the adapter.
	 */
	private List<NoticeEntity> mList;
	private LayoutInflater mLayoutInflater;

	public AnnouncementDetailsAdapter(Context context, List<NoticeEntity> list) {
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
			convertView = mLayoutInflater.inflate(R.layout.item_announcement, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.item_announcement_title);
			holder.content = (TextView) convertView.findViewById(R.id.item_announcement_content);
			// The holder stored as the tag lets the else branch reuse the found TextViews when a
			// row is recycled.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		NoticeEntity ne = mList.get(position);
		holder.title.setText(ne.getNoticeTitle());
		holder.content.setText(ne.getNoticeContent());
		return convertView;
	}

	/**
	 * Caches the two TextViews of one inflated row.
	 */
	class Holder {
		TextView title, content;
	}
}
