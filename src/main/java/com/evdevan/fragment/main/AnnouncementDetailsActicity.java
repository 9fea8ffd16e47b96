/*
 * Screen that lists announcements fetched from the server and opens one in a web view when tapped.
 * initView wires the back image and list clicks and creates the backing list. initData sends the
 * POST request, and a successful response fills that list and binds it through
 * AnnouncementDetailsAdapter. A row tap builds a detail URL from the tapped notice's id and starts
 * MyWebActivity.
 */
package com.evdevan.fragment.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.activity.MyWebActivity;
import com.evdevan.modle.NoticeEntity;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AnnouncementDetailsActicity extends BaseActvity implements
		AdapterView.OnItemClickListener {
	private ImageView fanhui;// 返回按钮
	private ListView gonggao_list;// 加载公告信息的 listview
	private List<NoticeEntity> noticeEntity;
	private AnnouncementDetailsAdapter adapter;

	@Override
	public void setView() {
		setContentView(R.layout.activity_announcement_details);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		fanhui = (ImageView) findViewById(R.id.dingdan_gl_fanhuis);
		gonggao_list = (ListView) findViewById(R.id.gonggao_list);
		fanhui.setOnClickListener(this);
		gonggao_list.setOnItemClickListener(this);
		// Created here because both the response handler, which appends to it, and onItemClick,
		// which reads it by position, depend on it.
		noticeEntity = new ArrayList<NoticeEntity>();
	}

	@Override
	public void initData() {
		getGongGao();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dingdan_gl_fanhuis:
			this.finish();
			break;
		}
	}

	private void getGongGao() {
		VolleyUtils.doPostString(this, "https://app.example:8080/request/notice/getNotice", null,
				new VolleyUtils.VolleyListener() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.logi(response.toString());
						ResponseParser parser = new ResponseParser(
								AnnouncementDetailsActicity.this, response);
						// 对返回的数据进行解析
						int status = parser.getRespCode().getStatus();
						// Only status 0 fills the list; any other status leaves the screen empty
						// without a message.
						if (status == 0) {
							// Appends rather than replaces, so running the request twice would
							// list every notice twice.
							noticeEntity.addAll(parser.getGongGao());
							adapter = new AnnouncementDetailsAdapter(
									AnnouncementDetailsActicity.this,
									noticeEntity);
							gonggao_list.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					}

					// Network errors are ignored, leaving the list as it was.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 对ListView 的 item 的点击事件
		Intent in = new Intent(this, MyWebActivity.class);
		in.putExtra("title", "公告详情");
		// The row position indexes the same list the adapter shows, so a notice with id 7 opens a
		// URL ending in notice?id=7.
		in.putExtra("url", "https://app.example:8080/request/notice" + "?id="
				+ noticeEntity.get(position).getId());
		startActivity(in);

	}

}
