/*
 * Lists the user's tickets in two list views: a main list filled by a status-filtered request, and
 * a second, collapsible list of tickets whose end date has passed. initData first requests the
 * header counts and amount, then loads status "0". Each header tab clears the three shared lists
 * and reloads with its own status, while the toggle row copies the expired tickets into the second
 * list or clears them. Both adapters are created lazily over list objects that live as long as the
 * activity, so a refresh means changing those lists in place and calling notifyDataSetChanged,
 * which the adapters can also ask for through isxiala.
 */
package com.evdevan.fragment.self;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.MyRefuellingEntity;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.MylistView;
import com.evdevan.ui.refreshview.RingRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyRefuellingActivity extends BaseActvity implements MyRefueellingAdapter.Xiala {

	private MylistView jiayoujin_lv;
	private ImageView fanhui;
	private RingRefreshView mRingRefreshView;
	private View mView;
	/**
	 * Tickets from the latest request whose end date has not passed. The main adapter is bound to
	 * this exact object, so it is cleared and refilled, never replaced.
	 */
	private List<MyRefuellingEntity> list;
	/**
	 * Expired tickets from the latest request, held here until the toggle row copies them into
	 * mlists.
	 */
	private List<MyRefuellingEntity> mlist;
	private MyRefueellingAdapter adaper;
	private TextView tv_quanbu;
	private TextView tv_weiyong;
	private TextView tv_yiyong;
	private TextView diver_quanbu;
	private TextView diver_weiyong;
	private TextView diver_yiyong;
	private RelativeLayout rl_quanbu;
	private RelativeLayout rl_weiyong;
	private RelativeLayout rl_yiyong;
	private ImageView image;
	private LinearLayout ll_lisi;
	/**
	 * True while the expired list is hidden; each click on the toggle row flips it.
	 */
	private boolean expiredCollapsed = true;
	private MylistView jiayoujin_lvs;
	/**
	 * Backing list of the second adapter: empty when collapsed, and holding mlist's items when
	 * expanded.
	 */
	private List<MyRefuellingEntity> mlists;
	private MyRefueellingAdapter adapers;
	private TextView jineshuliang;

	@Override
	public void setView() {
		setContentView(R.layout.activity_myrefuelling);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		jiayoujin_lv = (MylistView) findViewById(R.id.main_fragment_listww);
		fanhui = (ImageView) findViewById(R.id.addcar_fanhui);
		fanhui.setOnClickListener(this);
		mView = LayoutInflater.from(MyRefuellingActivity.this).inflate(R.layout.my_refueling_footer, null);

		jiayoujin_lvs = (MylistView) findViewById(R.id.main_fragment_lists);
		ll_lisi = (LinearLayout) findViewById(R.id.ll_lisi);
		image = (ImageView) findViewById(R.id.xiangshang);

		ll_lisi.setOnClickListener(this);

		// The header with the count labels, the amount and the three tabs scrolls inside the main
		// list. It is added before any adapter is set, which older platform versions require.
		View view = LayoutInflater.from(MyRefuellingActivity.this).inflate(R.layout.my_refueling_header, null);
		jineshuliang = (TextView) view.findViewById(R.id.jinbishuliang);
		tv_quanbu = (TextView) view.findViewById(R.id.quanbu);
		tv_weiyong = (TextView) view.findViewById(R.id.weiyong);
		tv_yiyong = (TextView) view.findViewById(R.id.yiyong);
		diver_quanbu = (TextView) view.findViewById(R.id.quanbu_diver);
		diver_weiyong = (TextView) view.findViewById(R.id.weiyong_diver);
		diver_yiyong = (TextView) view.findViewById(R.id.yiyong_diver);
		rl_quanbu = (RelativeLayout) view.findViewById(R.id.rl_quanbu);
		rl_weiyong = (RelativeLayout) view.findViewById(R.id.rl_weiyong);
		rl_yiyong = (RelativeLayout) view.findViewById(R.id.rl_yiyong);
		rl_yiyong.setOnClickListener(this);
		rl_quanbu.setOnClickListener(this);
		rl_weiyong.setOnClickListener(this);
		jiayoujin_lv.addHeaderView(view);

		// Created once here. Both adapters keep references to these objects, so later code must
		// change them in place rather than reassign them.
		list = new ArrayList<MyRefuellingEntity>();
		mlist = new ArrayList<MyRefuellingEntity>();
		mlists = new ArrayList<MyRefuellingEntity>();

	}

	@Override
	public void initData() {
		// Two independent asynchronous requests: the counts fill the header and status "0" fills
		// the first list, in whatever order the responses arrive.
		findJiaYouJing();
		statusHuoQu("0");

	}

	/**
	 * Posts the user id and status, splits the parsed tickets by end date and shows the
	 * still-valid ones in the main list. Nothing here clears list or mlist, so callers clear them
	 * first; otherwise each response would append to the earlier results. Errors and non-zero
	 * response statuses leave the lists as they were.
	 */
	private void statusHuoQu(final String status) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("uid", MyApplication.mUserTable.getId() + "");
		m.put("status", status);
		VolleyUtils.doPostString(MyRefuellingActivity.this, "https://api.example:8080/request/ticket/getTicketBySta", m,
				new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				ResponseParser parser = new ResponseParser(MyRefuellingActivity.this, response);
				if (parser.getRespCode().getStatus() == 0) {
					List<MyRefuellingEntity> tickets = parser.paresMyRefuelling();
					if (tickets.size() > 0) {
						for (int i = 0; i < tickets.size(); i++) {
							// The end date is compared with System.currentTimeMillis(). A ticket
							// that ended 1000 ms ago gives a difference of 1000 and goes to mlist,
							// while one ending exactly now gives 0 and stays in list.
							long endDate = tickets.get(i).getEndDate();
							long currentData = System.currentTimeMillis();
							// expired tickets go to mlist, the rest to list
							if ((currentData - endDate) > 0) {
								mlist.add(tickets.get(i));
							} else {
								list.add(tickets.get(i));
							}
						}
					}
					// Built only on the first successful response, so it keeps that call's status
					// string and this list object; later responses only re-bind and notify.
					if (adaper == null) {
						adaper = new MyRefueellingAdapter(MyRefuellingActivity.this, list, status);
					}
					adaper.setXiala(MyRefuellingActivity.this);
					jiayoujin_lv.setAdapter(adaper);
					adaper.notifyDataSetChanged();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	/**
	 * Fetches the counts and the amount for the header. Each tab label shows its count in
	 * parentheses after the label text, so a count of 3 ends the label with "(3)".
	 */
	private void findJiaYouJing() {
		Map<String, String> params = RequestParam.getQianDao("" + MyApplication.mUserTable.getId());

		VolleyUtils.doPostString(MyRefuellingActivity.this, "https://api.example:8080/request/ticket/getNoTicket", params,
				new VolleyUtils.VolleyListener() {

			@Override
			public void onResponse(JSONObject response) {
				ResponseParser parser = new ResponseParser(MyRefuellingActivity.this, response);
				if (parser.getRespCode().getStatus() == 0) {
					tv_quanbu.setText("全部(" + parser.parseJiaYouJin().getAllCount() + ")");
					tv_weiyong.setText("未用(" + parser.parseJiaYouJin().getNoCount() + ")");
					tv_yiyong.setText("已用(" + parser.parseJiaYouJin().getYesCount() + ")");
					jineshuliang.setText(parser.parseJiaYouJin().getNoMoney());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addcar_fanhui:
			finish();
			break;
		case R.id.ll_lisi:
			// Expanding copies the expired items into mlists and turns the arrow 180 degrees about
			// its centre. Collapsing empties mlists and sets the rotation to 360, which looks the
			// same as 0.
			if (expiredCollapsed) {
				expiredCollapsed = false;
				image.setPivotX(image.getWidth() / 2);
				image.setPivotY(image.getHeight() / 2);
				image.setRotation(180);
				mlists.addAll(mlist);
			} else {
				expiredCollapsed = true;
				image.setPivotX(image.getWidth() / 2);
				image.setPivotY(image.getHeight() / 2);
				image.setRotation(360);
				mlists.clear();
			}
			// The second adapter is created once, with status "3", which isxiala uses to tell the
			// two lists apart.
			if (adapers == null) {
				adapers = new MyRefueellingAdapter(MyRefuellingActivity.this, mlists, "3");
			}
			adapers.setXiala(MyRefuellingActivity.this);
			jiayoujin_lvs.setAdapter(adapers);
			adapers.notifyDataSetChanged();
			break;
		// The tabs request status "0" (rl_quanbu), "1" (rl_yiyong) and "2" (rl_weiyong). Each one
		// also moves the highlight colour to its own label and divider.
		case R.id.rl_quanbu:
			tv_quanbu.setTextColor(getResources().getColor(R.color.actionsheet_blue));
			tv_yiyong.setTextColor(getResources().getColor(R.color.grayText));
			tv_weiyong.setTextColor(getResources().getColor(R.color.grayText));
			diver_quanbu.setBackgroundResource(R.color.actionsheet_blue);
			diver_weiyong.setBackgroundResource(R.color.login_commit_text);
			diver_yiyong.setBackgroundResource(R.color.login_commit_text);
			// All three lists are emptied before the request because statusHuoQu only appends. The
			// second adapter is notified at once since its list is now empty; the main list
			// refreshes when the response arrives.
			list.clear();
			mlist.clear();
			mlists.clear();
			statusHuoQu("0");
			if (adapers != null) {
				adapers.notifyDataSetChanged();
			}
			break;
		case R.id.rl_yiyong:
			tv_quanbu.setTextColor(getResources().getColor(R.color.grayText));
			tv_yiyong.setTextColor(getResources().getColor(R.color.actionsheet_blue));
			tv_weiyong.setTextColor(getResources().getColor(R.color.grayText));
			diver_quanbu.setBackgroundResource(R.color.login_commit_text);
			diver_weiyong.setBackgroundResource(R.color.login_commit_text);
			diver_yiyong.setBackgroundResource(R.color.actionsheet_blue);
			list.clear();
			mlist.clear();
			statusHuoQu("1");
			mlists.clear();
			if (adapers != null) {
				adapers.notifyDataSetChanged();
			}
			break;
		case R.id.rl_weiyong:
			tv_quanbu.setTextColor(getResources().getColor(R.color.grayText));
			tv_yiyong.setTextColor(getResources().getColor(R.color.grayText));
			tv_weiyong.setTextColor(getResources().getColor(R.color.actionsheet_blue));
			diver_quanbu.setBackgroundResource(R.color.login_commit_text);
			diver_weiyong.setBackgroundResource(R.color.actionsheet_blue);
			diver_yiyong.setBackgroundResource(R.color.login_commit_text);
			list.clear();
			mlist.clear();
			mlists.clear();
			statusHuoQu("2");
			if (adapers != null) {
				adapers.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Callback from either adapter: status "3" refreshes the expired list, and any other value
	 * refreshes the main list.
	 */
	@Override
	public void isxiala(String statue) {
		if (statue.equals("3")) {
			adapers.notifyDataSetChanged();
		} else {
			adaper.notifyDataSetChanged();
		}
	}

	/**
	 * Message what 0 ends a pull-to-refresh and 1 ends a load-more, each after refreshing the
	 * second list; other codes are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				adapers.notifyDataSetChanged();
				mRingRefreshView.stopRefresh(true);
				break;
			case 1:
				adapers.notifyDataSetChanged();
				mRingRefreshView.stopLoadMore(true);
				break;
			default:
				break;
			}
		};
	};

}
