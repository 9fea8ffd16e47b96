/*
 * Shows notices in a list: the view is built with an empty list bound to the adapter, a POST to
 * the notice address fills it, and tapping a row opens that notice's page in MyWebActivity. The
 * list is shared with the adapter, so it is changed in place and the adapter notified.
 */
package com.evdevan.fragment.toutiao;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.MyWebActivity;
import com.evdevan.fragment.main.AnnouncementDetailsAdapter;
import com.evdevan.modle.NoticeEntity;
import com.evdevan.net.Config;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 头条：公告列表，点击打开公告详情网页
 */
public class TouTiaoFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private List<NoticeEntity> mList;
	private AnnouncementDetailsAdapter adapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_toutiao, container, false);
		mListView = (ListView) view.findViewById(R.id.toutiao_list);
		// Created fresh each time the view is built, so a rebuilt view starts empty until the
		// request returns.
		mList = new ArrayList<NoticeEntity>();
		adapter = new AnnouncementDetailsAdapter(getContext(), mList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		// Requested after the adapter is set, so a reply finds the list and adapter ready.
		getGongGao();
		return view;
	}

	private void getGongGao() {
		VolleyUtils.doPostString(getContext(), Config.GONGGAO, null, new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				ResponseParser parser = new ResponseParser(getContext(), response);
				// Only status 0 replaces the rows; any other status leaves the current list as it
				// is.
				if (parser.getRespCode().getStatus() == 0) {
					// Clearing and adding in place keeps the list object the adapter holds;
					// assigning a new list would leave the adapter showing the old one.
					mList.clear();
					mList.addAll(parser.getGongGao());
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent in = new Intent(getContext(), MyWebActivity.class);
		in.putExtra("title", "公告详情");
		// The page address is HOST_IP, then request/notice?id= and the tapped notice's id, e.g. id
		// 12 ends in request/notice?id=12.
		in.putExtra("url", Config.HOST_IP + "request/notice?id=" + mList.get(position).getId());
		startActivity(in);
	}
}
